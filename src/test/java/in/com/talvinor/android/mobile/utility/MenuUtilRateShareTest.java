/*
 * Checks the main menu's Rate us and Share app items by clicking them on a Robolectric
 * MainActivity and inspecting the intent that was started next. Rate us is expected to open a
 * market URI for the app's page. When only the store's web page has an activity and Robolectric
 * checks activities, it should open that web page instead. Share app is expected to start a
 * chooser that wraps a plain-text send intent. setUp calls TestShop.start() and builds a fresh
 * activity before each test.
 */
package in.com.talvinor.android.mobile.utility;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.android.mobile.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 and J37: the menu's Rate us and Share app. */
@RunWith(RobolectricTestRunner.class)
public class MenuUtilRateShareTest {

    private static final String STORE_PAGE = "details?id=in.com.talvinor.android.mobile";

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void rateUsOpensTheAppsStorePage() {
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.rateus));
        Intent store = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://" + STORE_PAGE), store.getData());
    }

    @Test
    public void withoutAStoreAppRateUsOpensTheStoresWebPage() {
        Uri web = Uri.parse("http://play.google.com/store/apps/" + STORE_PAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http URI gets an activity that resolves it. With checkActivities(true),
        // Robolectric throws ActivityNotFoundException for an intent that nothing resolves, so the
        // market intent cannot start. The test then expects the web URI to be the next started
        // activity.
        shadowOf(mMain.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(mMain.getApplication()).checkActivities(true);
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.rateus));
        assertEquals(web, shadowOf(mMain).getNextStartedActivity().getData());
    }

    @Test
    public void shareAppOffersTheAppLinkInAChooser() {
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.share_app));
        Intent chooser = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT. Its subject and text are
        // compared as exact strings, so any change to their wording breaks this test.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Talvinor", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Shop with the Talvinor app: http://share.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
