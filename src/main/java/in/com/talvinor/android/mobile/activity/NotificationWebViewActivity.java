package in.com.talvinor.android.mobile.activity;

/**
 * Web page of a notification: the URL in the "link" extra, titled with "title" when there is one.
 */
public class NotificationWebViewActivity extends PolicyActivity {

    @Override
    protected String getPageUrl(String policyUrl) {
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        return getIntent().getStringExtra("link");
    }
}
