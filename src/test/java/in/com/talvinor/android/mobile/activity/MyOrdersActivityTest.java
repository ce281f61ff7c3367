/*
 * Robolectric tests of the orders list screen, the order details screen and order tracking, run
 * against the shop that TestShop.start brings up before each test. Tests sign in with
 * LoginActivityTest.signIn and build activities with Robolectric. They then poll with
 * TestShop.idleUntil until the orders, which load asynchronously, appear in the ListViews of the
 * activity's recent and all tab fragments. The helpers at the end open a screen from the home
 * menu, open the details of a given row, fill and submit the tracking form, and read TextView text
 * by id. The counts and order numbers asserted are the orders the test shop holds for each
 * account.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.data.NetworkConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (J24), order details (J25) and tracking (J27). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test below reads its orders and sessions from this shop, so it has to be started
        // before any screen is built.
        TestShop.start();
    }

    @Test
    public void myOrdersFromTheMenuListRecentAndAllOrdersSorted() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        // fromMenu selects the item on MainActivity and builds whichever activity that started.
        // When signed in this is MyOrdersActivity, so the cast holds; a guest gets LoginActivity
        // instead, as aGuestIsSentToLogIn checks.
        MyOrdersActivity orders = (MyOrdersActivity) fromMenu(R.id.myorders);
        ListView recent = list(orders, orders.fragmentRecentOrders);
        ListView all = list(orders, orders.fragmentAllOrders);
        // Both tabs load on their own: the recent tab holds 2 of this account's 4 orders. The
        // header counts the recent tab, which is the one shown first.
        assertTrue(TestShop.idleUntil(() -> recent.getCount() == 2 && all.getCount() == 4));
        assertEquals("2 orders", text(orders, R.id.tvHeader));
        // Only the start of the row text is fixed, so the order number is matched as a prefix.
        assertTrue(text(recent.getChildAt(0), R.id.tvOrderRef).startsWith("2000001"));

        orders.findViewById(R.id.btnAllOrders).performClick();
        // With a condition that holds at once, idleUntil is used only to let queued main-thread
        // work run, so the header reflects the tab switch before it is read.
        TestShop.idleUntil(() -> true);
        assertEquals("4 orders", text(orders, R.id.tvHeader));
        ((Spinner) orders.findViewById(R.id.spinnerSortBy)).setSelection(1);
        // Sort option 1 reloads the all tab. The wait also needs rows laid out (getChildCount > 0)
        // before getChildAt(0) can be read, and under this sort 2000004 heads the list.
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 4 && all.getChildCount() > 0
                && text(all.getChildAt(0), R.id.tvOrderRef).startsWith("2000004")));
        assertEquals("Delivered", text(all.getChildAt(0), R.id.tvOrderStatus));
    }

    @Test
    public void allOrdersComeInPagesOfTwenty() throws Exception {
        // This account has 21 orders, so the first page holds 20 and the header shows "20 of 21
        // orders".
        MyOrdersActivity orders = allOrdersOfNeha();
        ListView all = list(orders, orders.fragmentAllOrders);
        assertEquals("20 of 21 orders", text(orders, R.id.tvHeader));
        // Selecting row 19, the last row of the first page, scrolls to the end and asks for the
        // next page. Once that page arrives the count is 21 and the header drops the "of".
        all.setSelection(19);
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 21));
        assertEquals("21 orders", text(orders, R.id.tvHeader));

        // a new sort after paging starts again from the first page, and still pages on
        ((Spinner) orders.findViewById(R.id.spinnerSortBy)).setSelection(1);
        // A sort after paging must shrink the list back to one page of 20, scrolled to the top,
        // with 1900021 first, instead of keeping the 21 rows of the old sort.
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 20 && all.getFirstVisiblePosition() == 0
                && text(all.getChildAt(0), R.id.tvOrderRef).startsWith("1900021")));
        all.setSelection(19);
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 21));
        // Row 20 is the last order, and under the new sort it must be 1900001. This shows the
        // second page was fetched with the new sort.
        all.setSelection(20);
        assertTrue(TestShop.idleUntil(() -> text(all.getChildAt(all.getChildCount() - 1), R.id.tvOrderRef)
                .startsWith("1900001")));
    }

    @Test
    public void aPageThatCouldNotBeFetchedIsAskedForAgainOnTheNextScroll() throws Exception {
        MyOrdersActivity orders = allOrdersOfNeha();
        ListView all = list(orders, orders.fragmentAllOrders);
        // While the shop is unreachable, the page request fails and the header shows the SDK's
        // reachability error text in place of a count.
        TestShop.setReachable(false);
        all.setSelection(19);
        assertTrue(TestShop.idleUntil(() -> NetworkConstants.ERROR_NETWORK_REACHABILITY
                .equals(text(orders, R.id.tvHeader))));
        TestShop.setReachable(true);
        // Going back to the top and down to row 19 again is a second scroll to the end. The page
        // that failed must be requested again, which brings the count to 21.
        all.setSelection(0);
        TestShop.idleUntil(() -> true);
        all.setSelection(19);
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 21));
    }

    @Test
    public void aPageOfTheOldSortThatArrivesAfterANewSortIsDropped() throws Exception {
        MyOrdersActivity orders = allOrdersOfNeha();
        ListView all = list(orders, orders.fragmentAllOrders);
        all.setSelection(19);
        // the scroll sends the request for the second page ...
        View progress = orders.fragmentAllOrders.getView().findViewById(R.id.miniProgressBar);
        // Runs main-looper tasks one at a time, at most 100, and stops as soon as the mini
        // progress bar shows. At that point the request for page two has gone out but its answer
        // has not yet been handled.
        for (int i = 0; i < 100 && progress.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        // ... and a new sort is chosen before its answer has been taken
        Spinner sort = (Spinner) orders.findViewById(R.id.spinnerSortBy);
        // Calling the spinner's listener directly starts the new sort within this task. A
        // setSelection call would wait for the looper, which could handle the pending page answer
        // first.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        assertTrue(TestShop.idleUntil(() -> all.getCount() >= 20));
        // Sleeps 25 ms twenty times, idling the looper after each sleep, so the old sort's second
        // page has time to arrive. The count must stay 20 and the first row must belong to the new
        // sort, which means the late page was dropped.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, all.getCount());
        assertTrue(text(all.getChildAt(0), R.id.tvOrderRef).startsWith("1900021"));
    }

    @Test
    public void theListsStayWithTheScreenWhenItIsMadeAnew() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        // Kept as a controller so the same screen can be recreated below.
        ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(TestShop.idleUntil(() -> list(controller.get(), controller.get().fragmentAllOrders).getCount() == 4));
        // recreate destroys the activity and builds it again, as on a configuration change. The
        // new instance's tab lists must still answer a sort change with the reloaded four orders.
        controller.recreate();
        MyOrdersActivity orders = controller.get();
        ListView all = list(orders, orders.fragmentAllOrders);
        ((Spinner) orders.findViewById(R.id.spinnerSortBy)).setSelection(1);
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 4 && all.getChildCount() > 0
                && text(all.getChildAt(0), R.id.tvOrderRef).startsWith("2000004")));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // With no signed-in session, the My orders menu item starts LoginActivity in its place.
        assertTrue(fromMenu(R.id.myorders) instanceof LoginActivity);
    }

    @Test
    public void anOrderOpensWithItsItemsTotalsAndCancel() throws Exception {
        // Tab 0 row 0 is the first row of the recent tab, order 2000001, whose status is Placed
        // and which can be cancelled.
        OrderDetailsActivity details = details(0, 0);
        assertEquals("Order no. 2000001", text(details, R.id.order_number));
        assertEquals("Your order is Placed.", text(details, R.id.order_status));
        assertEquals("Cancel order", text(details, R.id.btnCancelReturn));
        assertEquals("Total: Rs. 3,698.00", text(details, R.id.total));
        assertEquals("Oxford Cotton Shirt", text(details, R.id.productName));
    }

    @Test
    public void onlyPlacedOrdersCancelAndOnlyDeliveredOnesReturn() throws Exception {
        // The second recent row is not a placed order, so the cancel/return button is gone. Row 2
        // of the all tab is expected to be delivered and to offer "Return order".
        assertEquals(View.GONE, details(0, 1).findViewById(R.id.btnCancelReturn).getVisibility());
        assertEquals("Return order", text(details(1, 2), R.id.btnCancelReturn));
    }

    @Test
    public void aGuestTracksAnOrderByNumberAndEmail() throws Exception {
        // No signIn here, so the guest opens tracking from the menu.
        TrackYourOrderActivity track = (TrackYourOrderActivity) fromMenu(R.id.trackyourorder);
        track("2000002", "asha@example.com", track);
        // Tracking succeeds by starting OrderDetailsActivity. The test waits for that intent and
        // then builds the details screen from it.
        assertTrue(TestShop.idleUntil(() -> shadowOf(track).peekNextStartedActivity() != null));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(track).getNextStartedActivity()).setup().get();
        assertEquals("Tracking ID: AWB2000002", text(details, R.id.tracking_id));
        assertEquals("Your order is Shipped.", text(details, R.id.order_status));
    }

    @Test
    public void anOrderOfSomeoneElseIsNotShown() throws Exception {
        TrackYourOrderActivity track = Robolectric.buildActivity(TrackYourOrderActivity.class).setup().get();
        // This email is not the one on order 2000002, so the shop reports no order: a toast
        // appears and no screen is started.
        track("2000002", "ravi@example.com", track);
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Order not found: 2000002", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(track).getNextStartedActivity());

        // An email without "@" fails the form's own check. The idleUntil that never holds gives
        // any request its full time, yet the toast count stays 1 and the email field shows its
        // error.
        track("2000002", "asha.example.com", track);
        TestShop.idleUntil(() -> false);
        assertEquals(View.VISIBLE, track.findViewById(R.id.view_email_id).findViewById(R.id.tvErrorName).getVisibility());
        assertEquals(1, shadowOf(track.getApplication()).getShownToasts().size());
    }

    @Test
    public void theAwbNumberOfAnOrderShowsItsShipment() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView recent = list(orders, orders.fragmentRecentOrders);
        // Waits for two laid-out rows, because getChildAt returns null until a row is drawn.
        assertTrue(TestShop.idleUntil(() -> recent.getChildCount() == 2));
        // The AWB number on the second row, order 2000002, opens a dialog with that shipment's
        // tracking ID, status and location.
        recent.getChildAt(1).findViewById(R.id.tvAwbNumber).performClick();
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AWB2000002", ((TextView) dialog.findViewById(R.id.tv_awb_trackid_val)).getText().toString());
        assertEquals("In transit", ((TextView) dialog.findViewById(R.id.tv_awb_status_val)).getText().toString());
        assertEquals("Bengaluru hub", ((TextView) dialog.findViewById(R.id.tv_awb_location_val)).getText().toString());
    }

    /** Neha signed in, My orders on the All tab with the first page of her orders. */
    private static MyOrdersActivity allOrdersOfNeha() throws Exception {
        LoginActivityTest.signIn("neha@example.com", "neha1234");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // Switches to the all tab before waiting, so the 20 rows counted are the first page of
        // this account's 21 orders.
        orders.findViewById(R.id.btnAllOrders).performClick();
        ListView all = list(orders, orders.fragmentAllOrders);
        assertTrue(TestShop.idleUntil(() -> all.getCount() == 20));
        return orders;
    }

    /** Signed in, the details of row `row` of the tab `tab` (0 recent, 1 all). */
    static OrderDetailsActivity details(int tab, int row) throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView list = list(orders, tab == 0 ? orders.fragmentRecentOrders : orders.fragmentAllOrders);
        // Waits until the requested row has been drawn, because getChildAt only reaches laid-out
        // rows.
        assertTrue(TestShop.idleUntil(() -> list.getChildCount() > row));
        list.getChildAt(row).performClick();
        // Under Robolectric the row click only records the intent it started, so the details
        // activity is built from that intent.
        return Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    private static Activity fromMenu(int item) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // LoginActivityTest.menu supplies the home screen's menu. Selecting the item makes
        // MainActivity start an activity, which the shadow records.
        home.onOptionsItemSelected(LoginActivityTest.menu(home).findItem(item));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The class named in the intent is loaded by reflection and built with that intent, so the
        // caller gets whichever screen the menu chose: orders, tracking or login.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private static void track(String orderCode, String email, TrackYourOrderActivity track) {
        ((EditText) track.findViewById(R.id.view_order_code).findViewById(R.id.edName)).setText(orderCode);
        ((EditText) track.findViewById(R.id.view_email_id).findViewById(R.id.edName)).setText(email);
        track.findViewById(R.id.btn_track).performClick();
    }

    static ListView list(MyOrdersActivity orders, android.app.Fragment tab) {
        // Each tab fragment's view holds its own ListView with id lvOrders, so the fragment must
        // have a view, which setup provides.
        return (ListView) tab.getView().findViewById(R.id.lvOrders);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup rooted at a view, for list rows whose ids repeat across rows.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
