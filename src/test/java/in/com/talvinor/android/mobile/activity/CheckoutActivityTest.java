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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout against the stand-in server: address, delivery mode, billing, summary and terms (J18).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    private ShopServer mServer;
    private RESTLoaderResponse mResponse;

    @Before
    public void setUp() throws Exception {
        mServer = TestShop.start();
    }

    @Test
    public void checkoutTakesAddressDeliveryModeAndBillingToPayment() throws Exception {
        CheckoutActivity checkout = checkout("asha", "P3001-YEL-4Y");

        tap(checkout.findViewById(R.id.containerDeliveryAddress));
        AddressListActivity addresses = next(checkout, AddressListActivity.class);
        assertTrue(TestShop.idleUntil(() -> addresses.getListView().getChildCount() >= 3));
        tap(addresses.getListView().getChildAt(2));   // the office, after the header row
        finish(checkout, addresses);
        assertTrue(text(checkout, R.id.tvDeliveryAddress).contains("Tech Park"));

        ListView modes = (ListView) checkout.findViewById(R.id.lvDeliveryModes);
        assertEquals(2, modes.getChildCount());
        tap(modes.getChildAt(1));                   // express, from the server's price
        assertTrue(TestShop.idleUntil(() -> text(checkout, R.id.tv_shippingCharges).equals("Rs. 150.00")));

        toPayment(checkout);
        assertEquals(checkout.getString(R.string.label_same_as_delivery_address), text(checkout, R.id.tvBillingAddress));
        ViewGroup payment = (ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions);
        assertEquals(3, payment.getChildCount());             // wallet, online, cash on delivery

        tap(checkout.findViewById(R.id.containerCartDetails));
        BasketDetailActivity basket = next(checkout, BasketDetailActivity.class);
        assertEquals(1, basket.getListAdapter().getCount());

        TextView terms = (TextView) checkout.findViewById(R.id.tvLableTnC);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals(SDKSettings.getSettingValue("web_services_base_url_preference")
                + "/nativeTermAndCondition?site=talvinor&uiel=Mobile", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void walletPaysTheWholeOrder() throws Exception {
        CheckoutActivity checkout = toPayment(checkout("asha", "P3001-YEL-4Y"));
        ViewGroup payment = (ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions);
        tap(payment.getChildAt(0).findViewById(R.id.ctvUseWallet));
        assertTrue(TestShop.idleUntil(() -> text(checkout, R.id.tv_totalPayable).equals("Rs. 0.00")));
        assertEquals(1, payment.getChildCount());
        assertTrue(text(payment, R.id.amout_display).endsWith("Remaining balance is Rs. 51"));
        assertEquals(checkout.getString(R.string.btn_label_place_order), text(checkout, R.id.btnPayNow));

        OrderConfirmationActivity confirmation = placeOrder(checkout);
        assertEquals("Wallet", text(confirmation, R.id.tvPaymentDetails));
    }

    @Test
    public void cashOnDeliveryIsChosenWithTheOtpTheServerTexts() throws Exception {
        CheckoutActivity checkout = toPayment(checkout("asha", "P3001-YEL-4Y"));
        View cod = ((ViewGroup) checkout.findViewById(R.id.containerPaymentModeOptions)).getChildAt(2);
        tap(cod.findViewById(R.id.ctvAgree));
        String otp = generateOtp(cod);
        ((TextView) cod.findViewById(R.id.ed_otp)).setText(otp);
        assertTrue(TestShop.idleUntil(() -> text(cod, R.id.ed_otp).equals(checkout.getString(R.string.otp_verified))));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.containerTermsAndConditions).getVisibility());
    }

    // ---- Helpers ----

    /** Signs the user in as LoginActivity does, puts one product in the cart and checks out from the cart. */
    CheckoutActivity checkout(String user, String productCode) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryBundle login = new QueryBundle();
        Bundle bundle = new Bundle();
        bundle.putString("username", user + "@example.com");
        bundle.putString("password", user + "1234");
        login.setBundle(bundle);
        assertEquals(1, call(activity, WebserviceMethodEnums.METHOD_LOGIN, login).getCode());
        Hybris.setUserOnline(true);
        Hybris.setUsername(user + "@example.com");
        QueryCart add = new QueryCart();
        add.setProductCode(productCode);
        add.setQuantity(1);
        assertEquals(1, call(activity, WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, add).getCode());

        CartList cart = Robolectric.buildActivity(CartList.class).setup().get();
        assertTrue(TestShop.idleUntil(() -> cart.getListAdapter().getCount() > 0));
        tap(cart.findViewById(R.id.btnCheckOut));
        CheckoutActivity checkout = next(cart, CheckoutActivity.class);
        assertTrue(TestShop.idleUntil(() -> ((ListView) checkout.findViewById(R.id.lvDeliveryModes)).getChildCount() > 0));
        return checkout;
    }

    /** Billing same as delivery, which opens the payment options. */
    static CheckoutActivity toPayment(CheckoutActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.containerBillingAddress));
        SetBillingAddressActivity billing = next(checkout, SetBillingAddressActivity.class);
        tap(billing.findViewById(R.id.cv_sameAsDeliveryAddress));
        tap(billing.findViewById(R.id.btnSave));
        finish(checkout, billing);
        return checkout;
    }

    /** Ticks the terms, pays and confirms; the confirmation screen of the order. */
    static OrderConfirmationActivity placeOrder(CheckoutActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.cbTermsAndConditions));
        assertTrue(checkout.findViewById(R.id.btnPayNow).isEnabled());
        tap(checkout.findViewById(R.id.btnPayNow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestShop.idleUntil(checkout::isFinishing));
        return next(checkout, OrderConfirmationActivity.class);
    }

    /** Taps Generate OTP and reads the OTP from the server's console, where it stands in for the SMS. */
    static String generateOtp(View cod) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            tap(cod.findViewById(R.id.btn_otp));
            assertTrue(TestShop.idleUntil(() -> console.toString().contains("OTP is ")));
        } finally {
            System.setOut(out);
        }
        Matcher otp = Pattern.compile("OTP is (\\d+)").matcher(console.toString());
        assertTrue(otp.find());
        return otp.group(1);
    }

    RESTLoaderResponse call(Activity activity, WebserviceMethodEnums method, Query query) throws Exception {
        mResponse = null;
        RESTLoader.execute(activity, method, query, (response, m) -> mResponse = response, false, false);
        assertTrue(TestShop.idleUntil(() -> mResponse != null));
        return mResponse;
    }

    /** The activity that from started, running. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the started activity to finish and hands its result back. */
    static void finish(Activity caller, Activity started) throws Exception {
        assertTrue(TestShop.idleUntil(started::isFinishing));
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        TestShop.idleUntil(() -> true);
    }

    /** A tap, then what it set off on the main looper (ButterKnife takes one click a frame). */
    static void tap(View view) throws Exception {
        assertTrue(view.performClick());
        TestShop.idleUntil(() -> true);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
