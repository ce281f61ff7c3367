/*
 * Robolectric tests for the cart screen, run on a tall screen. openCart() signs in through
 * WishListActivityTest, adds the given products and builds CartList into mCart. It then waits
 * until the adapter holds at least two rows more than the products and the item-count label has
 * text. row() and text() read entries and labels from mCart. The tests change quantities, delete
 * entries, apply and remove a voucher, enter a card number for points and open an empty cart. One
 * test sets up its cart through CheckoutActivityTest's helpers instead.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static in.com.talvinor.android.mobile.activity.WishListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ListView creates child views only for rows on screen; the 1900dp height keeps every row laid
 * out, so getChildAt finds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1900dp")
public class CartListTest {

    /**
     * Set by openCart() or directly by a test; row() and text() read from it, so it must be set
     * before they are called.
     */
    private CartList mCart;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void quantityChangeAndDeleteUpdateTheServersTotals() throws Exception {
        openCart("P1003-BLK-M", "P4001");
        // Two entries: a T-shirt at 499.00 and a watch at 2,499.00 add up to the 2,998.00
        // subtotal; delivery is free.
        assertEquals("2 item(s) in your cart", text(R.id.lbl_cart_quantity));
        assertEquals("Rs. 2,998.00", text(R.id.tv_subTotal));
        assertEquals("Rs. 0.00", text(R.id.tv_deliveryCharges));
        assertEquals("Rs. 2,998.00", text(R.id.tv_totalPriceWithTax));

        // 3 T-shirts: 3 x 499 less the 15 % promotion, and the watch
        ((Spinner) row(0).findViewById(R.id.spinnerQty)).setSelection(2);
        // Spinner position 2 is quantity 3. Then 1,497.00 less 15 % is 1,272.45, and the watch's
        // 2,499.00 brings it to 3,771.45, recomputed by the server.
        assertTrue(waitFor(() -> "Rs. 3,771.45".equals(text(R.id.tv_totalPriceWithTax))));
        assertEquals("4 item(s) in your cart", text(R.id.lbl_cart_quantity));

        row(1).findViewById(R.id.ivDelete).performClick();
        // A condition that already holds still lets the looper run once, so the confirmation
        // dialog exists before it is read.
        TestShop.idleUntil(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "3 item(s) in your cart".equals(text(R.id.lbl_cart_quantity))));
        // Only the three discounted T-shirts remain: 1,272.45.
        assertEquals("Rs. 1,272.45", text(R.id.tv_subTotal));
    }

    @Test
    public void theRowThatAnEntryWithoutVariantsMovesIntoShowsNoStyleOrSize() throws Exception {
        openCart("P1003-BLK-M", "P4001");
        assertFalse(text(row(0), R.id.tvProductSize).isEmpty());
        // Deleting the first entry moves the watch, which has no variants, into the row view that
        // showed the T-shirt's style and size.
        row(0).findViewById(R.id.ivDelete).performClick();
        TestShop.idleUntil(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "1 item(s) in your cart".equals(text(R.id.lbl_cart_quantity))));
        // Both labels must be cleared, not left holding the values of the entry shown there
        // before.
        assertEquals("", text(row(0), R.id.tvProductStyle));
        assertEquals("", text(row(0), R.id.tvProductSize));
    }

    @Test
    public void anEntryOfMoreThanIsLeftShowsWhatIsLeftAndStaysAsItIs() throws Exception {
        // Ravi keeps the six blue T-shirts in his cart; then Asha buys one with her wallet.
        Activity ravi = CheckoutActivityTest.fillCart("ravi", "P3001-BLU-4Y");
        QueryCart five = new QueryCart();
        five.setProductCode("P3001-BLU-4Y");
        five.setQuantity(5);
        // Five more on top of the one fillCart added make six of the product in this cart.
        assertEquals(1, CheckoutActivityTest.call(ravi, WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, five).getCode());
        // A second user checks out the same product and pays with the wallet, leaving five in
        // stock.
        CheckoutActivity checkout = CheckoutActivityTest.toPayment(CheckoutActivityTest.checkout("asha", "P3001-BLU-4Y"));
        CheckoutActivityTest.tap(CheckoutActivityTest.paymentOption(checkout, 0).findViewById(R.id.ctvUseWallet));
        assertTrue(waitFor(() -> "Rs. 0.00".equals(CheckoutActivityTest.text(checkout, R.id.tv_totalPayable))));
        CheckoutActivityTest.placeOrder(checkout);

        // Back as the first user, whose cart still asks for six.
        LoginActivityTest.signIn("ravi@example.com", "ravi1234");
        mCart = Robolectric.buildActivity(CartList.class).setup().get();
        assertTrue(waitFor(() -> row(0).findViewById(R.id.spinnerQty) != null));
        Spinner quantity = (Spinner) row(0).findViewById(R.id.spinnerQty);
        // The quantity spinner offers only as many choices as are in stock and selects the
        // highest, while the count label still reports the six in the entry.
        assertEquals(5, quantity.getCount());
        assertEquals("5", quantity.getSelectedItem());
        TestShop.idleUntil(() -> false);
        assertEquals("6 item(s) in your cart", text(R.id.lbl_cart_quantity));
    }

    @Test
    public void voucherAppliesItsDiscountAndLocksTheFieldUntilRemoved() throws Exception {
        openCart("P1004-BLU-32");
        EditText code = (EditText) mCart.findViewById(R.id.edVoucherCode);
        TextView button = (TextView) mCart.findViewById(R.id.btnApplyCoupon);
        // Apply stays disabled while the voucher field is empty.
        assertFalse(button.isEnabled());
        code.setText("save10");
        button.performClick();
        assertTrue(waitFor(() -> !code.isEnabled()));
        assertEquals("Remove", button.getText().toString());
        // The voucher takes 10 % of 1,799.00, which is 179.90, leaving 1,619.10.
        assertEquals("-179.90", text(R.id.tv_orderDiscountVal));
        assertEquals("Rs. 1,619.10", text(R.id.tv_totalPriceWithTax));

        // The same button now removes the voucher, clearing and unlocking the field.
        button.performClick();
        assertTrue(waitFor(() -> code.isEnabled()));
        assertEquals("", code.getText().toString());
        assertEquals("Apply", button.getText().toString());
        assertEquals(View.GONE, mCart.findViewById(R.id.tv_orderDiscountVal).getVisibility());
        assertEquals("Rs. 1,799.00", text(R.id.tv_totalPriceWithTax));
    }

    @Test
    public void unknownVoucherShowsTheServersErrorAndLeavesTheFieldOpen() throws Exception {
        openCart("P1004-BLU-32");
        EditText code = (EditText) mCart.findViewById(R.id.edVoucherCode);
        code.setText("NOSUCH");
        mCart.findViewById(R.id.btnApplyCoupon).performClick();
        // The message comes from the server's answer and names the rejected code.
        assertTrue(waitFor(() -> "Voucher NOSUCH is not valid".equals(text(R.id.tvVoucherStatus))));
        assertTrue(code.isEnabled());
        assertEquals("Rs. 1,799.00", text(R.id.tv_totalPriceWithTax));
    }

    @Test
    public void paybackNeeds16DigitsThatPassTheCheckAndTheCartKeepsItsPoints() throws Exception {
        openCart("P1004-BLU-32", "P4001");
        EditText card = (EditText) mCart.findViewById(R.id.edPayBackNumber);
        View apply = mCart.findViewById(R.id.btnApplyPayBack);
        TextView status = (TextView) mCart.findViewById(R.id.tvPayBackStatus);
        // Fifteen digits keep the apply button disabled.
        card.setText("411111111111111");
        assertFalse(apply.isEnabled());
        // Each number is applied in turn; the wait ends once the status names that number, whether
        // it was accepted or refused.
        for (String number : new String[] {"4111111111111111", "5555555555554444", "5555555555554445"}) {
            card.setText(number);
            apply.performClick();
            assertTrue(waitFor(() -> status.getText().toString().contains(number)));
        }
        // The last number fails the check, so the status ends red; the card accepted before it
        // stays on the cart.
        assertEquals("PAYBACK card number 5555555555554445 is not valid", status.getText().toString());
        assertEquals(mCart.getResources().getColor(R.color.app_color_red), status.getCurrentTextColor());
        // A refused number shows only the status line, with no dialog left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reopening the cart with nothing added shows the accepted card number and the points text
        // loaded into the web view.
        openCart();
        assertEquals("5555555555554444", ((EditText) mCart.findViewById(R.id.edPayBackNumber)).getText().toString());
        assertTrue(shadowOf((WebView) mCart.findViewById(R.id.wvPaybackEarnPoints)).getLastLoadDataWithBaseURL().data
                .contains("You earn <b>42 PAYBACK points</b>"));
    }

    @Test
    public void emptyCartOffersContinueShoppingToHome() throws Exception {
        openCart();
        assertEquals("Your cart is empty", text(R.id.lbl_cart_quantity));
        // Continue shopping starts the home screen and closes the cart.
        mCart.findViewById(R.id.btnGoToHomePage).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(mCart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mCart.isFinishing());
    }

    /** Signs asha in, puts the products in her cart and opens the cart. */
    private void openCart(String... productCodes) throws Exception {
        WishListActivityTest.signIn();
        WishListActivityTest.addToCart(productCodes);
        mCart = Robolectric.buildActivity(CartList.class).setup().get();
        final ListView list = (ListView) mCart.findViewById(android.R.id.list);
        // Two list rows exist besides the entries; the label check also waits for the server's
        // totals to arrive.
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2 + productCodes.length
                && !((TextView) mCart.findViewById(R.id.lbl_cart_quantity)).getText().toString().isEmpty()));
    }

    private View row(int entry) {
        ListView list = (ListView) mCart.findViewById(android.R.id.list);
        // Child 0 is the list's leading row, so entry n sits at child n + 1.
        return list.getChildAt(entry + 1);
    }

    private String text(int id) {
        // Searches the whole window, since the totals and voucher views lie outside the list rows.
        return text(mCart.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
