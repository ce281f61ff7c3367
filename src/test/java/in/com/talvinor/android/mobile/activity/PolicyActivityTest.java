/*
 * Robolectric tests that open each policy page from the main menu, from the policies dialog or
 * from an intent whose "policy" extra is a menu item id, and check that the page's WebView loaded
 * the server URL for that page. The open helper builds and sets up a PolicyActivity from any
 * intent. The loadedUrl helper reads the WebView's last loaded URL, asserts it is the base URL
 * setting plus the path plus a fixed query, and returns it so a test can pass it to
 * NotificationActivityTest.fetch. Two tests call the WebView client's URL override directly with a
 * mailto link.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: About, Contact, FAQ, Terms and the policies list open their pages from the server. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    /**
     * Application context used only to build the direct intents, so no activity has to exist
     * first.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built.
        TestShop.start();
    }

    @Test
    public void aboutUsOpensTheServersPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.aboutus));
        // The menu click only records the intent it starts; open turns that intent into a running
        // PolicyActivity.
        PolicyActivity page = open(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.menu_about), page.getTitle());
        // Besides the URL check, the loaded page is fetched and its body must hold the About
        // heading.
        assertTrue(NotificationActivityTest.fetch(loadedUrl(page, "/nativeAboutUs")).contains("<h1>About us</h1>"));
    }

    @Test
    public void thePoliciesListOpensTheChosenPolicy() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.policies));
        // The policies list shows as a dialog, so the test waits until a dialog exists before
        // reaching into it.
        assertTrue(TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog policies = ShadowDialog.getLatestDialog();
        policies.findViewById(R.id.privecy).performClick();
        // Choosing an entry must dismiss the list before the page is checked.
        assertFalse(policies.isShowing());
        PolicyActivity page = open(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.privacy), page.getTitle());
        // Only checks that the URL is served; the body is not inspected here.
        NotificationActivityTest.fetch(loadedUrl(page, "/nativePrivacyPolicy"));
    }

    @Test
    public void everyMenuPageAndListedPolicyIsServed() throws Exception {
        // items and paths are parallel arrays: index i pairs a menu id with the path its page must
        // load, e.g. index 0 pairs R.id.contactus with /nativeContactUs, so both must keep the
        // same length and order.
        int[] items = {R.id.contactus, R.id.faq, R.id.termsconditions, R.id.returns, R.id.disclosuer, R.id.payment,
                R.id.track_order, R.id.shipping, R.id.cancellation};
        String[] paths = {"/nativeContactUs", "/nativeFaq", "/nativeTermAndCondition", "/nativeReturns",
                "/nativeDisclosurePolicy", "/nativePaymentPolicy", "/nativeTrackOrderPolicy", "/nativeShippingPolicy",
                "/nativeCancellationPolicy"};
        for (int i = 0; i < items.length; i++) {
            // The id goes straight into the "policy" extra, skipping the menu.
            PolicyActivity page = open(new Intent(mContext, PolicyActivity.class).putExtra("policy", items[i]));
            NotificationActivityTest.fetch(loadedUrl(page, paths[i]));
        }
    }

    @Test
    public void aMailLinkOpensTheMailAppInsteadOfLoading() throws Exception {
        PolicyActivity page = open(new Intent(mContext, PolicyActivity.class).putExtra("policy", R.id.contactus));
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // Called as the WebView would call it for a tapped link; true means the page handled the
        // link itself and nothing loads.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:care@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"care@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The page's own http URL is not overridden, so the WebView keeps loading ordinary pages.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, loadedUrl(page, "/nativeContactUs")));
    }

    @Test
    public void aMailLinkWithoutAMailAppSaysSo() throws Exception {
        PolicyActivity page = open(new Intent(mContext, PolicyActivity.class).putExtra("policy", R.id.contactus));
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // With activity checking on, the shadow refuses intents that no installed activity
        // resolves, so there is no mail app to take the send intent.
        shadowOf(page.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:care@example.com"));
        // The link is still claimed, and the user gets the no-email-app toast instead.
        assertEquals(page.getString(R.string.error_no_email_app), ShadowToast.getTextOfLatestToast());
    }

    private static PolicyActivity open(Intent intent) {
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    /** The URL the page's WebView loaded, checked to be the server's page at that path. */
    private static String loadedUrl(PolicyActivity page, String path) {
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Expected form is base URL setting + path + the fixed query, e.g. base + "/nativeFaq" +
        // "?site=...".
        assertEquals(SDKSettings.getSettingValue("web_services_base_url_preference") + path + "?site=talvinor&uiel=Mobile", url);
        return url;
    }
}
