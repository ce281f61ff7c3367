package in.com.talvinor.android.mobile.activity;

/**
 * Web page of a banner: the URL in the "webview" extra, titled with "webview_title".
 */
public class WebViewActivity extends PolicyActivity {

    @Override
    protected String getPageUrl(String policyUrl) {
        setTitle(getIntent().getStringExtra("webview_title"));
        return getIntent().getStringExtra("webview");
    }
}
