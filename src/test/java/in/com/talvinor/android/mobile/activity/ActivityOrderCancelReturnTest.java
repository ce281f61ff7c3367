/*
 * Robolectric tests for cancelling or returning an order, driven from an order's details screen.
 * open() taps the cancel/return button and builds the screen from the intent it requested. It
 * keeps that intent in sRequest and waits until the partial-cancellation rows have loaded.
 * agreeAndSubmit() ticks the agreement, checks its priced text, submits and expects RESULT_OK.
 * Tests then follow the orders list that the cancel screen starts, and read the order's new state
 * from it. Each test begins from TestShop.start().
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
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
import org.robolectric.shadows.ShadowToast;

import static in.com.talvinor.android.mobile.activity.MyOrdersActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cancel or return an order (J26). */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderCancelReturnTest {

    /** The request of the last screen opened. */
    private static Intent sRequest;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void cancellingOneItemIsPricedAndRecordedByTheServer() throws Exception {
        OrderDetailsActivity details = MyOrdersActivityTest.details(0, 0);
        ActivityOrderCancelReturn cancel = open(details);
        // The partial-cancellation container holds one child per order item; child 0 is the first
        // item's row, whose quantity, reason and comment are filled here.
        View shirt = ((ViewGroup) cancel.findViewById(R.id.ll_partialOrderCancellation)).getChildAt(0);
        ((EditText) shirt.findViewById(R.id.edQty)).setText("1");
        ((Spinner) shirt.findViewById(R.id.spinnerReason)).setSelection(1);
        ((EditText) shirt.findViewById(R.id.edComment)).setText("Wrong size");
        // The agreement text includes the refund for the one unit chosen, so matching it checks
        // the server's pricing of the partial cancel.
        agreeAndSubmit(cancel, "I agree to cancel the order for a refund of Rs. 1,199.00");

        // Robolectric does not deliver activity results by itself, so the cancel screen's result
        // code is handed to the details screen by hand, with no data intent.
        shadowOf(details).receiveResult(sRequest,
                shadowOf(cancel).getResultCode(), null);
        // The result makes the details screen finish on the looper; the wait lets that happen
        // before the assertion.
        TestShop.idleUntil(details::isFinishing);
        assertTrue(details.isFinishing());
        // The orders list comes from the cancel screen's own next started activity, not from the
        // details screen's.
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class,
                shadowOf(cancel).getNextStartedActivity()).setup().get();
        ListView recent = MyOrdersActivityTest.list(orders, orders.fragmentRecentOrders);
        // Two rows must load in the recent-orders list before the first row can be tapped.
        assertTrue(TestShop.idleUntil(() -> recent.getChildCount() == 2));
        recent.getChildAt(0).performClick();
        details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("Oxford Cotton Shirt, Blue, size M", text(details, R.id.productInfo));
        // Spinner position 1, picked earlier, is the reason recorded and shown for the cancelled
        // item.
        assertEquals("Reason : Ordered by mistake", text(details, R.id.cancelReason));
    }

    @Test
    public void returningTheFullOrderReturnsIt() throws Exception {
        ActivityOrderCancelReturn giveBack = open(MyOrdersActivityTest.details(1, 2));
        // Switches the screen from per-item rows to the single full-order view.
        giveBack.findViewById(R.id.ctvFullOrderCancelReturn).performClick();
        // A condition that never holds makes idleUntil keep running the looper for its whole wait,
        // so the switch settles before the full-order view is read.
        TestShop.idleUntil(() -> false);
        View full = giveBack.findViewById(R.id.viewFullOrder);
        ((Spinner) full.findViewById(R.id.spinnerReason)).setSelection(1);
        ((EditText) full.findViewById(R.id.edComment)).setText("Too small");
        // The refund here covers the whole of the order that details(1, 2) opens.
        agreeAndSubmit(giveBack, "I agree to return the order for a refund of Rs. 1,701.45");

        // No result is handed back in this test; only the orders list started by the return screen
        // is checked.
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class,
                shadowOf(giveBack).getNextStartedActivity()).setup().get();
        ListView all = MyOrdersActivityTest.list(orders, orders.fragmentAllOrders);
        assertTrue(TestShop.idleUntil(() -> all.getChildCount() > 2));
        // The third row of the all-orders list is expected to be the order just returned.
        assertEquals("Returned", text(all.getChildAt(2), R.id.tvOrderStatus));
    }

    @Test
    public void nothingChosenIsNotPriced() throws Exception {
        ActivityOrderCancelReturn cancel = open(MyOrdersActivityTest.details(0, 0));
        CheckedTextView agree = (CheckedTextView) cancel.findViewById(R.id.ctvAgree);
        // Ticking the agreement with no quantity entered is refused with a toast rather than being
        // priced.
        agree.performClick();
        assertEquals("Please fill in at least one entry.", ShadowToast.getTextOfLatestToast());

        TestShop.idleUntil(() -> false);
        // Full-order mode without a reason gets further: the agreement tap then marks the missing
        // reason in place.
        cancel.findViewById(R.id.ctvFullOrderCancelReturn).performClick();
        TestShop.idleUntil(() -> false);
        agree.performClick();
        TestShop.idleUntil(() -> false);
        assertEquals("Please select a reason to cancel", text(cancel.findViewById(R.id.viewFullOrder), R.id.tvReasonError));
        // The agreement stays unticked and Submit disabled while the form is invalid.
        assertFalse(agree.isChecked());
        assertFalse(cancel.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void entriesThatCannotBeFetchedShowTheErrorInTheirPlace() throws Exception {
        OrderDetailsActivity details = MyOrdersActivityTest.details(0, 0);
        // The shop is made unreachable before the screen opens, so its load fails.
        TestShop.setReachable(false);
        details.findViewById(R.id.btnCancelReturn).performClick();
        // Built directly instead of through open(), which would wait for item rows that never
        // load.
        ActivityOrderCancelReturn cancel = Robolectric.buildActivity(ActivityOrderCancelReturn.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        TextView message = (TextView) cancel.findViewById(R.id.tvLoadingMessage);
        assertTrue(TestShop.idleUntil(message::isShown));
        assertEquals(NetworkConstants.ERROR_NETWORK_REACHABILITY, message.getText().toString());
        // Submit stays hidden when nothing could be loaded.
        assertFalse(cancel.findViewById(R.id.btnSubmit).isShown());
    }

    private static ActivityOrderCancelReturn open(OrderDetailsActivity details) throws Exception {
        details.findViewById(R.id.btnCancelReturn).performClick();
        // The details screen launches the cancel screen for a result; the intent is saved for the
        // later receiveResult call.
        sRequest = shadowOf(details).getNextStartedActivityForResult().intent;
        ActivityOrderCancelReturn screen = Robolectric.buildActivity(ActivityOrderCancelReturn.class, sRequest).setup().get();
        // Waiting for at least one row lets callers fill row 0 at once; a load that never finishes
        // fails the assertion here.
        assertTrue(TestShop.idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.ll_partialOrderCancellation)).getChildCount() > 0));
        return screen;
    }

    private static void agreeAndSubmit(ActivityOrderCancelReturn screen, String agreement) throws Exception {
        CheckedTextView agree = (CheckedTextView) screen.findViewById(R.id.ctvAgree);
        agree.performClick();
        // The tick can arrive after a round trip on the looper, so the test waits for it instead
        // of reading it straight after the click.
        assertTrue(TestShop.idleUntil(agree::isChecked));
        assertEquals(agreement, agree.getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        // A successful submit finishes the screen with RESULT_OK; the caller then reads the
        // screen's next started activity.
        assertTrue(TestShop.idleUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
