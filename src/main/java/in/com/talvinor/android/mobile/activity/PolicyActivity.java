/*
 * Shows one store information page, such as about, contact, FAQ, terms or a policy, in a
 * full-screen WebView. onCreate reads an integer page id from the launching intent and uses it
 * twice: once to pick the window title and once to append a path to the base web-services URL from
 * SDKSettings. It then adds a fixed query and loads the result through the overridable getPageUrl.
 * A custom WebViewClient sends mailto links to an email app through newEmailIntent, hides the
 * progress overlay when a page finishes, and cancels any load that hits an SSL error.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

public class PolicyActivity extends Activity {
    private WebView mWebView;
    /**
     * Assigned before loadUrl is first called, so the client's onPageFinished finds it set.
     */
    private LinearLayout mLayoutProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview);
        ActionBar actionBar=getActionBar();
        if(actionBar!=null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra the id is 0, which matches no case in either switch. The title then
        // stays unchanged, and only the base URL plus the query is loaded.
        int policy=getIntent().getIntExtra("policy", 0);
       
        // This switch only sets the title; the second switch below picks the URL, so a new page
        // needs a case in both.
        switch (policy) {
        case R.id.aboutus:
            setTitle(R.string.menu_about);
            break;
        case R.id.contactus:
            setTitle(R.string.menu_contactus);
            break;
        case R.id.faq:
            setTitle(R.string.menu_faq);
            break;
        case R.id.termsconditions:
            setTitle(R.string.terms_conditions);
            break;
        case R.id.returns:
            setTitle(R.string.returns);
            break;
        case R.id.privecy:
            setTitle(R.string.privacy);
            break;
        case R.id.disclosuer:
            setTitle(R.string.disclosure);
            break;
        case R.id.payment:
            setTitle(R.string.payment);
            break;
        case R.id.track_order:
            setTitle(R.string.track_order);
            break;
        case R.id.shipping:
            setTitle(R.string.shipping);
            break;
        case R.id.cancellation:
            setTitle(R.string.cancellation);
            break;
            default:
                break;
        }

        mLayoutProgressBar = (LinearLayout) findViewById(R.id.containerProgressView);
        mWebView =(WebView)findViewById(R.id.webView);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride=false;
                // Only mailto links are intercepted. For any other URL the method returns false,
                // and the WebView follows the link itself.
                if(url.startsWith("mailto:")) {
                        final MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(PolicyActivity.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        // Without a mail app the link only says so.
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(getApplicationContext(), R.string.error_no_email_app);
                        }
                        // After the hand-off the current page is reloaded. Returning true stops
                        // the WebView from trying to open the mailto URL as a page.
                        view.reload();
                        shouldOverride=true;
                }
                 return shouldOverride;
               }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This hides the overlay on the first finished load. Nothing here shows it again,
                // so later navigations run without it.
                if(mLayoutProgressBar.getVisibility() == View.VISIBLE){
                    mLayoutProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error){
            	// Every SSL error cancels the load rather than proceeding past the certificate
            	// problem.
            	handler.cancel();

            }
        });

        // Each path below begins with a slash and is appended directly to this setting, so a base
        // ending in a slash yields a double slash.
        String url=SDKSettings.getSettingValue("web_services_base_url_preference");
        switch (policy) {
        case R.id.aboutus:
            url=url+"/nativeAboutUs";
            break;
        case R.id.contactus:
            url=url+"/nativeContactUs";
            break;
        case R.id.faq:
            url=url+"/nativeFaq";
            break;
        case R.id.termsconditions:
            url=url+"/nativeTermAndCondition";
            break;
        case R.id.payment:
            url=url+"/nativePaymentPolicy";
            break;
        case R.id.returns:
            url=url+"/nativeReturns";
            break;
        case R.id.privecy:
            url=url+"/nativePrivacyPolicy";
            break;
        case R.id.disclosuer:
            url=url+"/nativeDisclosurePolicy";
            break;
        case R.id.track_order:
            url=url+"/nativeTrackOrderPolicy";
            break;
        case R.id.shipping:
            url=url+"/nativeShippingPolicy";
            break;
        case R.id.cancellation:
            url=url+"/nativeCancellationPolicy";
            break;
        // The first switch sets no title for this case.
        case R.id.policies:
        	url=url+getString(R.string.policy_url);
            break;	
		default:
			break;
        }
        
        // The query is appended to every URL, including policy_url; e.g. base "/nativeFaq" becomes
        // base + "/nativeFaq?site=talvinor&uiel=Mobile".
        url=url+"?site=talvinor&uiel=Mobile";
        // Passing through getPageUrl lets a subclass swap the built URL while keeping the title,
        // the WebView setup and the client above.
        mWebView.loadUrl(getPageUrl(url));
    }

    /**
     * The page to show: here the policy page above. WebViewActivity and
     * NotificationWebViewActivity are handed their page and title in the intent instead.
     */
    protected String getPageUrl(String policyUrl) {
        return policyUrl;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu; only the action-bar Up button is handled below.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // True is returned for every item, so items other than Up are also reported as consumed.
        return true;
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps. The single address and the
     * carbon-copy address are each wrapped in a one-element array.
     */
    public static Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        // The mail app fills To, Cc, subject and body from these extras. Subject or body may be
        // null when the mailto link carried none.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
        intent.setType("message/rfc822");
        return intent;
    }
}
