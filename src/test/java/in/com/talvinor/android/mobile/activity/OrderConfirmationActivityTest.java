/*
 * Robolectric tests that place orders end to end. CheckoutActivityTest helpers fill a cart, move
 * through checkout and choose how to pay; online payments then go through ActivityPaymentGateway,
 * while cash on delivery and cheque orders go straight to the shop. For gateway payments, browse
 * posts the form the app built over real HTTP and reports the landing page to the web view's
 * client. mServer.setPaymentPaid decides whether the gateway pays. An unpaid attempt must leave
 * checkout open with an error toast, and a paid one must finish checkout and open the
 * confirmation.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.android.mobile.controller.CartController;
import in.com.talvinor.android.mobile.utility.paymentgateway.ccAvenue.CCAvenueUtils;
import in.com.talvinor.android.mobile.utility.paymentgateway.payu.PayUUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.Cart;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrder;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shopserver.ShopServer;

import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.checkout;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.chooseOnline;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.confirm;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.fillCart;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.finish;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.next;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.placeOrder;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.tap;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.text;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.toPayment;
import static in.com.talvinor.android.mobile.activity.CheckoutActivityTest.verifyCashOnDelivery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing orders against the stand-in server, through the payment gateway or directly, and their
 * confirmation (J22, J23).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationActivityTest {

    /**
     * The server handle from TestShop.start; tests switch on its paid flag to let the gateway pay.
     */
    private ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestShop.start();
    }

    @Test
    public void netBankingOrderIsPlacedOnlyOnceTheGatewayHasPaid() throws Exception {
        CheckoutActivity checkout = chooseOnline(toPayment(checkout("asha", "P3001-YEL-4Y")), R.id.rbNetBanking);
        // The declined attempt and the paid retry both use net banking, so the confirmation names
        // it.
        assertEquals("Net Banking", text(payDeclinedThenPaid(checkout, R.id.rbNetBanking), R.id.tvPaymentDetails));
    }

    @Test
    public void cardOrderIsPlacedOnlyOnceTheCardGatewayHasPaid() throws Exception {
        CheckoutActivity checkout = chooseOnline(toPayment(checkout("asha", "P3001-YEL-4Y")), R.id.rbCreditCard);
        // Credit card is chosen for the declined attempt, but the paid retry taps debit card, so
        // the confirmation shows "Debit Card".
        assertEquals("Debit Card", text(payDeclinedThenPaid(checkout, R.id.rbDebitCard), R.id.tvPaymentDetails));
    }

    @Test
    public void leavingTheCardGatewayStillAsksTheServerWhichRefusesTheUnpaidOrder() throws Exception {
        mServer.setPaymentPaid(true);                  // the gateway would pay, but its page is left first
        CheckoutActivity checkout = chooseOnline(toPayment(checkout("asha", "P3001-YEL-4Y")), R.id.rbCreditCard);
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        ActivityPaymentGateway gateway = payOnline(checkout);
        // Backing out of the gateway returns RESULT_CANCELED before any page is posted.
        gateway.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        // Even after a cancel, checkout still asks the shop about the order. With no payment
        // posted, the shop refuses the order, so the error toast shows and checkout stays open.
        finish(checkout, gateway);
        assertTrue(TestShop.idleUntil(() -> checkout.getString(R.string.error_message_while_making_payment)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void cashOnDeliveryOrderIsConfirmedAndEmptiesTheCart() throws Exception {
        OrderConfirmationActivity confirmation = placeOrder(verifyCashOnDelivery(toPayment(checkout("asha", "P3001-YEL-4Y"))));
        // The order number varies from run to run, so only its shape is matched.
        assertTrue(text(confirmation, R.id.tvOrderConfirmation).matches("Thank you. Your order \\d+ has been placed."));
        // The pattern writes the day, short month, an apostrophe (the doubled quote) and a
        // two-digit year, and checks today's date appears in the status.
        assertTrue(text(confirmation, R.id.tvOrderStatus).contains(new SimpleDateFormat("dd MMM''yy").format(new Date())));
        // Cash on delivery adds this charge, which is shown apart from the item price and included
        // in the total.
        assertEquals("Rs. 30.00", text(confirmation, R.id.tv_codCharges));
        assertEquals("Rs. 479.00", text(confirmation, R.id.tv_totalPriceWithTax));
        tap(confirmation.findViewById(R.id.containerCartDetails));
        // Tapping the cart details opens BasketDetailActivity, which lists the one item ordered.
        assertEquals(1, next(confirmation, BasketDetailActivity.class).getListAdapter().getCount());

        CartList cart = Robolectric.buildActivity(CartList.class).setup().get();
        // A freshly built cart screen showing its go-to-home-page container is how the test sees
        // the order emptied the cart.
        assertTrue(TestShop.idleUntil(() -> cart.findViewById(R.id.containerButtonGoToHomePage).getVisibility() == View.VISIBLE));
    }

    @Test
    public void chequeOrderArrivesAsPlaced() throws Exception {
        Activity activity = fillCart("asha", "P3001-YEL-4Y");
        List<Message> messages = new ArrayList<>();
        // A new controller over an empty Cart, bound to the activity whose cart fillCart filled.
        CartController controller = new CartController(new Cart(), activity);
        // Message.obtain(msg) copies each message, because the looper recycles the original once
        // the handler returns.
        controller.addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg))));
        controller.placeOrderForModeCheque(new QueryBundle());
        assertTrue(TestShop.idleUntil(() -> !messages.isEmpty()));
        // The first message the outbox gets must be the order-placed response, carrying a
        // CartOrder paid by cheque.
        assertEquals(CartController.MESSAGE_ORDER_PLACED_RESPONSE, messages.get(0).what);
        assertEquals("Cheque", ((CartOrder) messages.get(0).obj).getPaymentMode());
    }

    /**
     * Pays through the gateway, which declines (the order is refused), then with `paidOption`
     * once the gateway pays; the confirmation screen.
     */
    private OrderConfirmationActivity payDeclinedThenPaid(CheckoutActivity checkout, int paidOption) throws Exception {
        // Pay now needs the terms box ticked.
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        ActivityPaymentGateway gateway = payOnline(checkout);
        browse(gateway);
        // finish, from CheckoutActivityTest, hands the gateway's result back to checkout, which
        // then asks the shop whether the order was paid.
        finish(checkout, gateway);
        assertTrue(TestShop.idleUntil(() -> checkout.getString(R.string.error_message_while_making_payment)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(checkout.isFinishing());

        // From here on the shop treats the gateway payment as paid.
        mServer.setPaymentPaid(true);
        tap(checkout.findViewById(paidOption));
        gateway = payOnline(checkout);
        browse(gateway);
        finish(checkout, gateway);
        // Checkout finishes only once the order is placed, and then starts the confirmation
        // screen.
        assertTrue(TestShop.idleUntil(checkout::isFinishing));
        return next(checkout, OrderConfirmationActivity.class);
    }

    /** Pay now and yes: the gateway screen. */
    private static ActivityPaymentGateway payOnline(CheckoutActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.btnPayNow));
        // confirm answers yes to the dialog that Pay now opens.
        confirm();
        return next(checkout, ActivityPaymentGateway.class);
    }

    /**
     * Does what the gateway's web view does: posts the form the app built to the address it names
     * (cards: the PayU form, completed in place, to PayU's address), follows the redirects and
     * tells the page it lands on to the web view's client.
     */
    private static void browse(ActivityPaymentGateway gateway) throws Exception {
        Intent intent = gateway.getIntent();
        // Card payments carry no "url" extra. Their form goes to PayUUtils.PAYU_SERVER_URL in the
        // PayU encoding, while other payments go to the intent's url in the CCAvenue encoding.
        boolean card = !intent.hasExtra("url");
        Bundle form = intent.getBundleExtra("payment_bundle");
        HttpURLConnection connection = (HttpURLConnection) new URL(card ? PayUUtils.PAYU_SERVER_URL
                : intent.getStringExtra("url")).openConnection();
        // setDoOutput makes the request a POST carrying the encoded form.
        connection.setDoOutput(true);
        connection.getOutputStream().write((card ? PayUUtils.encodePayUPostBody(form)
                : CCAvenueUtils.encodePostBodyParams(form)).getBytes());
        // HttpURLConnection follows redirects within the same protocol by default, so getURL
        // afterwards names the page the redirects end on.
        assertEquals(200, connection.getResponseCode());
        WebView webView = (WebView) gateway.findViewById(R.id.webView);
        // Reporting that landing URL as a page start is what lets the gateway's web view client
        // decide whether the payment went through.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, connection.getURL().toString(), null);
    }
}
