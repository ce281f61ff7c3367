/*
 * Robolectric tests for checkout: address, delivery mode, billing, order summary, terms, wallet,
 * cash on delivery with an OTP, and the phone number for order updates. The helpers chain
 * together. fillCart() signs in and adds one product through direct web-service calls. checkout()
 * opens the cart and taps Checkout, and toPayment() sets billing same as delivery, which brings up
 * the payment options. placeOrder() ticks the terms, pays and confirms. next(), finish() and tap()
 * move between activities, since Robolectric neither starts started activities nor returns their
 * results by itself. CartListTest reuses several of these package-level helpers.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.Query;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout against the stand-in server: address, delivery mode, billing, summary and terms (J18),
 * the wallet (J19), cash on delivery's OTP (J20) and the phone number for order updates (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void checkoutTakesAddressDeliveryModeAndBillingToPayment() throws Exception {
        // Each test gets a freshly signed-in cart with one product, already on the checkout screen
        // with delivery modes loaded.
        CheckoutActivity checkout = checkout("asha", "P3001-YEL-4Y");

        tap(checkout.findViewById(R.id.containerDeliveryAddress));
        AddressListActivity addresses = next(checkout, AddressListActivity.class);
        assertTrue(TestShop.idleUntil(() -> addresses.getListView().getChildCount() >= 3));
        tap(addresses.getListView().getChildAt(2));   // the office, after the header row
        // The address list's result is handed back so the checkout screen shows the chosen office
        // address.
        finish(checkout, addresses);
        assertTrue(text(checkout, R.id.tvDeliveryAddress).contains("Tech Park"));

        ListView modes = (ListView) checkout.findViewById(R.id.lvDeliveryModes);
        // The server offers two delivery modes; the second carries a charge.
        assertEquals(2, modes.getChildCount());
        tap(modes.getChildAt(1));                   // express, from the server's price
        assertTrue(TestShop.idleUntil(() -> text(checkout, R.id.tv_shippingCharges).equals("Rs. 150.00")));

        toPayment(checkout);
        // Billing was set same as delivery, so the label replaces an address.
        assertEquals(checkout.getString(R.string.label_same_as_delivery_address), text(checkout, R.id.tvBillingAddress));
        ViewGroup payment = (ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions);
        assertEquals(3, payment.getChildCount());             // wallet, online, cash on delivery

        tap(checkout.findViewById(R.id.containerCartDetails));
        BasketDetailActivity basket = next(checkout, BasketDetailActivity.class);
        // The summary lists the single product put in the cart.
        assertEquals(1, basket.getListAdapter().getCount());

        // The terms link is a ClickableSpan; invoking it directly is needed, since a click on the
        // TextView would not route to the span.
        TextView terms = (TextView) checkout.findViewById(R.id.tvLableTnC);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // The terms page URL is the configured web-service base URL plus the terms path.
        assertEquals(SDKSettings.getSettingValue("web_services_base_url_preference")
                + "/nativeTermAndCondition?site=talvinor&uiel=Mobile", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDefaultAddressWhereNothingIsDeliveredIsRefusedAtCheckout() throws Exception {
        fillCart("neha", "P3001-YEL-4Y");      // her default address is in Hyderabad, whose PIN code is not served
        CartList cart = Robolectric.buildActivity(CartList.class).setup().get();
        assertTrue(TestShop.idleUntil(() -> cart.getListAdapter().getCount() > 0));
        tap(cart.findViewById(R.id.btnCheckOut));
        CheckoutActivity checkout = next(cart, CheckoutActivity.class);
        // A default address that is not served is reported on the checkout screen itself.
        assertTrue(TestShop.idleUntil(() -> checkout.findViewById(R.id.tvErrorServiceability).isShown()));
    }

    @Test
    public void newBillingAddressNeedsEveryRequiredField() throws Exception {
        CheckoutActivity checkout = checkout("asha", "P3001-YEL-4Y");
        tap(checkout.findViewById(R.id.containerBillingAddress));
        SetBillingAddressActivity billing = next(checkout, SetBillingAddressActivity.class);
        ListView form = (ListView) billing.findViewById(android.R.id.list);
        assertTrue(TestShop.idleUntil(() -> form.getChildCount() >= 8));     // up to the state
        // Fields 4 and 5 start blank; filling only field 5 later enables Save, so field 4 may stay
        // empty.
        String[] typed = {"Meera", "Rao", "9988776655", "22 Residency Road", "", "", "560025"};
        // Children 0 to 6 are taken to be the text fields, in the order of the typed values.
        for (int i = 0; i < typed.length; i++) {
            ((TextView) form.getChildAt(i)).setText(typed[i]);
        }
        tap(form.getChildAt(7).findViewById(R.id.edit_text_content));         // the state, from the server's regions
        // OK in the region dialog takes its selection as the state.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK));
        assertFalse(billing.findViewById(R.id.btnSave).isEnabled());          // no town
        ((TextView) form.getChildAt(5)).setText("Bengaluru");
        assertTrue(billing.findViewById(R.id.btnSave).isEnabled());
        tap(billing.findViewById(R.id.btnSave));
        finish(checkout, billing);
        assertTrue(text(checkout, R.id.tvBillingAddress).contains("22 Residency Road"));
    }

    @Test
    public void walletPaysTheWholeOrder() throws Exception {
        // toPayment returns the same checkout screen, now showing the payment options.
        CheckoutActivity checkout = toPayment(checkout("asha", "P3001-YEL-4Y"));
        ViewGroup payment = (ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions);
        tap(payment.getChildAt(0).findViewById(R.id.ctvUseWallet));
        assertTrue(TestShop.idleUntil(() -> text(checkout, R.id.tv_totalPayable).equals("Rs. 0.00")));
        // Once the wallet covers everything, the other payment options are removed and only the
        // wallet row remains.
        assertEquals(1, payment.getChildCount());
        assertTrue(text(payment, R.id.amout_display).endsWith("Remaining balance is Rs. 51"));
        // With nothing left to pay, the button reads place order.
        assertEquals(checkout.getString(R.string.btn_label_place_order), text(checkout, R.id.btnPayNow));

        OrderConfirmationActivity confirmation = placeOrder(checkout);
        assertEquals("Wallet", text(confirmation, R.id.tvPaymentDetails));
    }

    @Test
    public void walletPaysPartAndCanBeTakenOffAgain() throws Exception {
        CheckoutActivity checkout = toPayment(checkout("asha", "P1003-BLK-M"));
        tap(paymentOption(checkout, 0).findViewById(R.id.ctvUseWallet));
        assertTrue(TestShop.idleUntil(() -> text(checkout, R.id.tv_totalPayable).equals("Rs. 49.00")));   // Rs. 549.00 less 500
        // The whole 500 balance is used, leaving 49 to pay by other means.
        assertTrue(text(paymentOption(checkout, 0), R.id.amout_display).endsWith("Remaining balance is Rs. 0"));
        assertEquals(3, ((ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions)).getChildCount());

        // Tapping the wallet again takes it off: the payable total is hidden and the full balance
        // returns.
        tap(paymentOption(checkout, 0).findViewById(R.id.ctvUseWallet));
        assertTrue(TestShop.idleUntil(() -> checkout.findViewById(R.id.tv_totalPayable).getVisibility() == View.GONE));
        assertTrue(text(paymentOption(checkout, 0), R.id.amout_display).endsWith("Remaining balance is Rs. 500"));
        assertEquals(3, ((ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions)).getChildCount());
    }

    @Test
    public void emptyWalletIsNotOfferedNorCashOnDeliveryWhereThePinTakesNone() throws Exception {
        // This user has an empty wallet and a default PIN code where cash on delivery is not
        // offered.
        CheckoutActivity checkout = toPayment(checkout("ravi", "P3001-YEL-4Y"));
        TextView wallet = (TextView) paymentOption(checkout, 0).findViewById(R.id.ctvUseWallet);
        assertEquals(checkout.getString(R.string.label_zero_wallet_balance), wallet.getText().toString());
        assertFalse(wallet.isEnabled());
        // Only two options remain: the disabled wallet row and online payment.
        assertEquals(2, ((ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions)).getChildCount());
    }

    @Test
    public void cashOnDeliveryIsChosenWithTheOtpTheServerTexts() throws Exception {
        CheckoutActivity checkout = verifyCashOnDelivery(toPayment(checkout("asha", "P3001-YEL-4Y")));
        // The terms show only after the OTP has been verified.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.containerTermsAndConditions).getVisibility());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        CheckoutActivity checkout = toPayment(checkout("asha", "P3001-YEL-4Y"));
        View cod = paymentOption(checkout, 2);
        tap(cod.findViewById(R.id.ctvAgree));
        // generateOtp reads the real code, so the test can type one that surely differs from it.
        String otp = generateOtp(cod);
        ((TextView) cod.findViewById(R.id.ed_otp)).setText(otp.equals("123456") ? "654321" : "123456");
        assertTrue(TestShop.idleUntil(() -> "The OTP you entered is not correct".equals(ShadowToast.getTextOfLatestToast())));
        // A refused OTP keeps the terms hidden.
        assertEquals(View.GONE, checkout.findViewById(R.id.containerTermsAndConditions).getVisibility());
    }

    @Test
    public void phoneNumberForOrderUpdatesIsVerified() throws Exception {
        // Online payment by net banking, so the phone number is the only check left before paying.
        CheckoutActivity checkout = chooseOnline(toPayment(checkout("asha", "P3001-YEL-4Y")), R.id.rbNetBanking);
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        ((TextView) checkout.findViewById(R.id.phone_number)).setText("9876543210");
        tap(checkout.findViewById(R.id.btnPayNow));
        // A valid number leads to the Confirm_Order dialog fragment.
        assertTrue(TestShop.idleUntil(() -> checkout.getFragmentManager().findFragmentByTag("Confirm_Order") != null));
    }

    @Test
    public void shortPhoneNumberIsRefused() throws Exception {
        CheckoutActivity checkout = chooseOnline(toPayment(checkout("asha", "P3001-YEL-4Y")), R.id.rbNetBanking);
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        ((TextView) checkout.findViewById(R.id.phone_number)).setText("123");
        tap(checkout.findViewById(R.id.btnPayNow));
        assertTrue(TestShop.idleUntil(() -> checkout.getString(R.string.error_invalidPhoneNumber).equals(ShadowToast.getTextOfLatestToast())));
        // A three-digit number stops at the toast; no confirmation fragment is added.
        assertNull(checkout.getFragmentManager().findFragmentByTag("Confirm_Order"));
    }

    // ---- Helpers ----

    /** Signs the user in as LoginActivity does, puts one product in the cart and checks out from the cart. */
    static CheckoutActivity checkout(String user, String productCode) throws Exception {
        fillCart(user, productCode);
        CartList cart = Robolectric.buildActivity(CartList.class).setup().get();
        // The cart's entries load from the server before Checkout can be tapped.
        assertTrue(TestShop.idleUntil(() -> cart.getListAdapter().getCount() > 0));
        tap(cart.findViewById(R.id.btnCheckOut));
        CheckoutActivity checkout = next(cart, CheckoutActivity.class);
        // Delivery modes arrive asynchronously; callers rely on them being shown.
        assertTrue(TestShop.idleUntil(() -> ((ListView) checkout.findViewById(R.id.lvDeliveryModes)).getChildCount() > 0));
        return checkout;
    }

    static Activity fillCart(String user, String productCode) throws Exception {
        // A bare activity serves only as the context for the direct web-service calls.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryBundle login = new QueryBundle();
        Bundle bundle = new Bundle();
        // Credentials follow one pattern: the user name at the example.com domain, and the user
        // name followed by 1234.
        bundle.putString("username", user + "@example.com");
        bundle.putString("password", user + "1234");
        login.setBundle(bundle);
        // Code 1 is what every successful call here is expected to return.
        assertEquals(1, call(activity, WebserviceMethodEnums.METHOD_LOGIN, login).getCode());
        Hybris.setUserOnline(true);
        Hybris.setUsername(user + "@example.com");
        QueryCart add = new QueryCart();
        add.setProductCode(productCode);
        // One unit is added; callers that need more add them with further calls.
        add.setQuantity(1);
        assertEquals(1, call(activity, WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, add).getCode());
        return activity;
    }

    /** Billing same as delivery, which opens the payment options. */
    static CheckoutActivity toPayment(CheckoutActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.containerBillingAddress));
        SetBillingAddressActivity billing = next(checkout, SetBillingAddressActivity.class);
        // Same as delivery fills billing from the delivery address, so Save is enabled without
        // typing.
        tap(billing.findViewById(R.id.cv_sameAsDeliveryAddress));
        tap(billing.findViewById(R.id.btnSave));
        // The billing screen's result makes checkout show the payment options that callers read
        // next.
        finish(checkout, billing);
        return checkout;
    }

    static View paymentOption(CheckoutActivity checkout, int index) {
        // The children are wallet, online and cash on delivery at 0, 1 and 2 while all three are
        // offered; a removed option shifts the later indices.
        return ((ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions)).getChildAt(index);
    }

    /** Ticks cash on delivery's agreement and verifies the OTP that the server texts. */
    static CheckoutActivity verifyCashOnDelivery(CheckoutActivity checkout) throws Exception {
        View cod = paymentOption(checkout, 2);
        tap(cod.findViewById(R.id.ctvAgree));
        ((TextView) cod.findViewById(R.id.ed_otp)).setText(generateOtp(cod));
        // On success the field's own text becomes the verified message.
        assertTrue(TestShop.idleUntil(() -> text(cod, R.id.ed_otp).equals(checkout.getString(R.string.otp_verified))));
        return checkout;
    }

    /** Opens the online options and picks one of them. */
    static CheckoutActivity chooseOnline(CheckoutActivity checkout, int option) throws Exception {
        View online = paymentOption(checkout, 1);
        // Tapping the online label expands the list of online methods before one can be picked.
        tap(online.findViewById(R.id.tvLabelOnline));
        tap(online.findViewById(option));
        return checkout;
    }

    /** Ticks the terms, pays and confirms; the confirmation screen of the order. */
    static OrderConfirmationActivity placeOrder(CheckoutActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        // Paying requires the terms to be ticked, and a payment option to cover the total.
        assertTrue(checkout.findViewById(R.id.btnPayNow).isEnabled());
        tap(checkout.findViewById(R.id.btnPayNow));
        confirm();
        // The checkout screen finishes after the order is placed and starts the confirmation
        // screen.
        assertTrue(TestShop.idleUntil(checkout::isFinishing));
        return next(checkout, OrderConfirmationActivity.class);
    }

    /** Taps Generate OTP and reads the OTP from the server's console, where it stands in for the SMS. */
    static String generateOtp(View cod) throws Exception {
        // System.out is swapped for a buffer with auto-flush, so the server's printed line can be
        // searched while the wait runs.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            tap(cod.findViewById(R.id.btn_otp));
            assertTrue(TestShop.idleUntil(() -> console.toString().contains("OTP is ")));
        } finally {
            // Restored in finally, so a failed wait does not leave the console redirected for
            // later tests.
            System.setOut(out);
        }
        // The first run of digits after "OTP is " is the code.
        Matcher otp = Pattern.compile("OTP is (\\d+)").matcher(console.toString());
        assertTrue(otp.find());
        return otp.group(1);
    }

    static RESTLoaderResponse call(Activity activity, WebserviceMethodEnums method, Query query) throws Exception {
        // A one-element array lets the callback lambda store the response it receives.
        RESTLoaderResponse[] answer = new RESTLoaderResponse[1];
        RESTLoader.execute(activity, method, query, (response, m) -> answer[0] = response, false, false);
        // The callback runs on the looper, so the test idles until it has fired.
        assertTrue(TestShop.idleUntil(() -> answer[0] != null));
        return answer[0];
    }

    /** Yes in the confirmation dialog. */
    static void confirm() throws Exception {
        // The latest alert dialog is the order confirmation; its positive button places the order.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The activity that from started, running. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent consumes it, so the next call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when a different screen was started than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the started activity to finish and hands its result back. */
    static void finish(Activity caller, Activity started) throws Exception {
        assertTrue(TestShop.idleUntil(started::isFinishing));
        // The started activity's own intent is passed as the request, with its result code and
        // data.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        // Lets the caller process the result before the test reads its views.
        TestShop.idleUntil(() -> true);
    }

    /** A tap, then what it set off on the main looper (ButterKnife takes one click a frame). */
    static void tap(View view) throws Exception {
        view.performClick();
        // Work set off by the click runs before the next step of the test.
        TestShop.idleUntil(() -> true);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // Throws if the id is missing or not a TextView, which fails the test.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
