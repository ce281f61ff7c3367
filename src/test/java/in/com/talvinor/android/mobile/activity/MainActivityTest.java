/*
 * Covers the home page and the category drawer of MainActivity against the TestShop server, with a
 * fresh activity built in setUp() for each test. Most tests wait with TestShop.idleUntil until
 * server content appears in the views, then tap a view and read the Intent that MainActivity
 * started, checking the target activity and the "category_type" Category code. The caching test
 * moves the "home_data_key" timestamp in shared preferences so that a new activity either reuses
 * the stored home data or fetches it again. Back-press handling is checked through the exit
 * dialog's two buttons. findText(), a recursive search by text, is package-private static so other
 * tests can share it.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.data.NetworkConstants;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (J1) and the category drawer (J2).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        // Built only after TestShop.start(), so the activity's first requests go to the server.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homePageShowsTheServersBannersAndCarousels() throws Exception {
        final ViewPager rotatingBanners = (ViewPager) mActivity.findViewById(R.id.vpCarouselBanners);
        final LinearLayout staticBanners = (LinearLayout) mActivity.findViewById(R.id.vpStaticBanners);
        final RecyclerView nowTrending = (RecyclerView) mActivity.findViewById(R.id.rvCarousel);
        // The stored tables outlive a test (one database a process), so the page is awaited too.
        assertTrue(TestShop.idleUntil(() -> rotatingBanners.getAdapter().getCount() == 3
                && staticBanners.getChildCount() == 2 && nowTrending.getAdapter().getItemCount() == 4
                && mActivity.findViewById(R.id.containerMainView).isShown()));
        // Checks a product title inside the trending carousel itself, not only the count of items.
        assertNotNull(findText(nowTrending, "Floral Summer Dress"));
        // The option banners, the first of the new arrivals and the second best seller
        final View page = mActivity.findViewById(R.id.containerMainView);
        // These parts of the page come in after the banners and carousels, so they get their own
        // wait.
        assertTrue(TestShop.idleUntil(() -> mActivity.findViewById(R.id.ivBottom).isShown()
                && findText(page, "Silk Blend Top") != null && findText(page, "Leather Wallet") != null));

        // The men tile opens a product list for the category code "men".
        mActivity.findViewById(R.id.ivMen).performClick();
        // ButterKnife takes taps again once the looper has run (its switch is static).
        TestShop.idleUntil(() -> true);
        Intent men = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), men.getComponent().getClassName());
        assertEquals("men", ((Category) men.getParcelableExtra("category_type")).getCode());
    }

    @Test
    public void bannersOpenWhatTheyPointTo() throws Exception {
        final ViewPager rotatingBanners = (ViewPager) mActivity.findViewById(R.id.vpCarouselBanners);
        // The wait is on child views and not only on the adapter count, because the loop below
        // clicks the children.
        assertTrue(TestShop.idleUntil(() -> rotatingBanners.getChildCount() == 3));
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rotatingBanners.getChildAt(i).performClick();
            // Each Intent is read right after its click, so the list keeps the order of the
            // banners.
            opened.add(shadowOf(mActivity).getNextStartedActivity().getComponent().getShortClassName());
        }
        mActivity.findViewById(R.id.ivBanner).performClick();
        Intent staticBanner = shadowOf(mActivity).getNextStartedActivity();
        opened.add(staticBanner.getComponent().getShortClassName());
        // The three rotating banners open a product page, a landing page and a web view, and the
        // static banner opens a product list.
        assertEquals(Arrays.asList(".activity.ProductDetailActivity", ".activity.CategoryLandingScreen",
                ".activity.WebViewActivity", ".activity.ProductListActivity"), opened);
        assertEquals("men-shirts", ((Category) staticBanner.getParcelableExtra("category_type")).getCode());
    }

    @Test
    public void aStartWithinFifteenMinutesShowsTheStoredDataALaterOneFetchesAgain() throws Exception {
        assertTrue(TestShop.idleUntil(() -> mActivity.findViewById(R.id.containerMainView).isShown()));
        // Port 0 makes the system pick a free port; closing the socket at once leaves an address
        // where nothing listens, so any fetch from here on fails.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:" + socket.getLocalPort());

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shown straight after setup without idling, so this second start uses the home data
        // stored by the first.
        assertTrue(again.findViewById(R.id.containerMainView).isShown());
        assertTrue(TestShop.idleUntil(() ->
                ((ViewPager) again.findViewById(R.id.vpCarouselBanners)).getAdapter().getCount() == 3));

        // Moves the saved time back by 15 * 60000 = 900000 ms, exactly fifteen minutes, which the
        // next start must treat as too old and fetch again.
        RuntimeEnvironment.getApplication().getSharedPreferences("helper_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("home_data_key", System.currentTimeMillis() - 15 * 60000).commit();
        final MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // That fetch hits the dead port, so the loading message shows the reachability error and
        // the main view stays hidden.
        assertTrue(TestShop.idleUntil(() -> NetworkConstants.ERROR_NETWORK_REACHABILITY
                .equals(((TextView) later.findViewById(R.id.tvLoadingMessage)).getText().toString())));
        assertFalse(later.findViewById(R.id.containerMainView).isShown());
    }

    @Test
    public void aServerErrorShowsItsText() throws Exception {
        assertTrue(TestShop.idleUntil(() -> mActivity.findViewById(R.id.containerMainView).isShown()));
        // Keeps the working server but adds a path it has no data at, so the failure comes from
        // the server and not from the network.
        SDKSettings.setSettingValue("web_services_base_url_preference",
                SDKSettings.getSettingValue("web_services_base_url_preference") + "/nowhere");
        RuntimeEnvironment.getApplication().getSharedPreferences("helper_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("home_data_key", 0).commit();
        final MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView message = (TextView) later.findViewById(R.id.tvLoadingMessage);
        assertTrue(TestShop.idleUntil(() ->
                later.getString(R.string.label_server_error).equals(message.getText().toString())));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        mActivity.onBackPressed();
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and must leave the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestShop.idleUntil(() -> !exit.isShowing());
        assertFalse(mActivity.isFinishing());

        mActivity.onBackPressed();
        // Waits for a second dialog, different from the dismissed one, before pressing its
        // positive button.
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestShop.idleUntil(() -> mActivity.isFinishing()));
        // Leaving starts an Intent with the home category, besides finishing the activity.
        assertTrue(shadowOf(mActivity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void categoryDrawerListsTheServersCategories() throws Exception {
        final ExpandableListView categories = (ExpandableListView) mActivity.findViewById(R.id.elv_Category);
        // "HOME" and the server's four top categories
        assertTrue(TestShop.idleUntil(() -> categories.getExpandableListAdapter().getGroupCount() == 5));
        // Passing false opens the drawer without animation, so it is already open once the looper
        // has run.
        mActivity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        TestShop.idleUntil(() -> true);
        assertTrue(mActivity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(findText(categories, "Accessories").isShown());

        // A tap on "Men" expands it; its child opens its product list, its title its landing page.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // Gives the group 50 ms to expand before its children are searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TextView jeans = findText(categories, "Jeans");
        assertTrue(jeans.isShown());
        // The child's flat position is read from the view itself, because expanding Men shifted
        // the positions below it.
        int position = categories.getPositionForView(jeans);
        categories.performItemClick(jeans, position, categories.getItemIdAtPosition(position));
        // The started Intent is read only after moving the looper on by 300 ms, and each later tap
        // does the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent list = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("men-jeans", ((Category) list.getParcelableExtra("category_type")).getCode());

        findText(categories, "Women").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent landing = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CategoryLandingScreen.class.getName(), landing.getComponent().getClassName());
        assertEquals("women", ((Category) landing.getParcelableExtra("category_type")).getCode());

        // The home row, bound again for Men as a scrolled list does, opens Men from its icon.
        ExpandableListAdapter adapter = categories.getExpandableListAdapter();
        // The HOME row is passed as the recycled view for group 1, so the icon's tap must follow
        // the rebound group and not the row's first binding.
        View row = adapter.getGroupView(0, false, null, categories);
        adapter.getGroupView(1, false, row, categories).findViewById(R.id.img_product).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent men = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CategoryLandingScreen.class.getName(), men.getComponent().getClassName());
        assertEquals("men", ((Category) men.getParcelableExtra("category_type")).getCode());
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given text, or null if none does; contentEquals compares the characters of any CharSequence,
     * styled text included.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
