/*
 * Drives a checkout screen through ordered steps: delivery address, delivery mode, billing
 * address, payment options, and finally the terms and a pay button. A CartController holds the
 * cart shared through AppCache and answers asynchronously through handleMessage, while OTP and
 * SMS-number checks return through onReceiveResult. Replies re-render the steps, and resetting any
 * step cascades to every step after it. Online payments go to a gateway activity and come back
 * through onActivityResult, which places the order with the gateway's result. Direct-mode and
 * wallet-only orders are placed from the confirmation dialog. The billing choice, the payment mode
 * and the serviceability flag survive recreation through a shared-preferences file.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.DeliveryModeAdapter;
import in.com.talvinor.android.mobile.controller.CartController;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.fragment.TermsAndConditionsFragment;
import in.com.talvinor.android.mobile.listener.OnSelectedPaymentModeOptionListener;
import in.com.talvinor.android.mobile.utility.AppCache;
import in.com.talvinor.android.mobile.utility.CustomClickableSpan;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.android.mobile.utility.paymentgateway.ccAvenue.CCAvenueUtils;
import in.com.talvinor.android.mobile.view.ViewPaymentModeChequeCod;
import in.com.talvinor.android.mobile.view.ViewPaymentModeOnline;
import in.com.talvinor.android.mobile.view.ViewPaymentModeWallet;
import in.com.talvinor.androidsdk.mobilesdk.CurrencyEnums;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.CodOtp;
import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.UserProfile;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.Cart;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryMode;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.PaymentMode;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CheckoutActivity extends BaseActivity implements Handler.Callback, OnSelectedPaymentModeOptionListener, RESTLoaderObserver
{
    private static final String TAG = CheckoutActivity.class.getName();

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, and for a
     * cancelled result only the online-payment code is acted on.
     */
    private static final int REQUEST_CODE_PAYMENT_ONLINE = 11;
    private static final int REQUEST_CODE_DELIVERY_ADDRESS = 12;
    private static final int REQUEST_CODE_BILLING_DETAILS = 13;
    private static final int REQUEST_CODE_PAYMENT_MODE = 14;
    /**
     * Bundle key for the SMS phone number. The verification request and order placement both use
     * it, so the number always travels under the same name.
     */
    private static final String PARAMETER_IF_PHONE_NUMBER_CHANGED_SMS = "phoneNumber";

    @InjectView(R.id.labelDeliveryAddress) TextView labelDeliveryAddress;
    @InjectView(R.id.tvDeliveryAddress) TextView tvDeliveryAddress;
    @InjectView(R.id.ibDeliveryAddress) ImageButton ibDeliveryAddress;
    @InjectView(R.id.tvErrorServiceability) TextView tvErrorServiceability;

    @InjectView(R.id.containerDeliveryModes) LinearLayout containerDeliveryModes;
    @InjectView(R.id.labelDeliveryModes) TextView labelDeliveryModes;
    @InjectView(R.id.tvDeliveryModes) TextView tvDeliveryModes;
    @InjectView(R.id.lvDeliveryModes) ListView lvDeliveryModes;

    @InjectView(R.id.containerBillingAddress) LinearLayout containerBillingAddress;
    @InjectView(R.id.labelBillingAddress) TextView labelBillingAddress;
    @InjectView(R.id.tvBillingAddress) TextView tvBillingAddress;
    @InjectView(R.id.ibBillingAddress) ImageButton ibBillingAddress;

    @InjectView(R.id.containerPaymentDetails) LinearLayout containerPaymentDetails;
    @InjectView(R.id.labelPaymentDetails) TextView labelPaymentDetails;
    @InjectView(R.id.containerPaymentModeOptions) LinearLayout containerPaymentModeOptions;

    @InjectView(R.id.tv_itemCount) TextView tvItemCount;
    @InjectView(R.id.tv_subTotal) TextView tvItemsSubTotal;
    @InjectView(R.id.tv_shippingCharges) TextView tvShippingCharges;
    @InjectView(R.id.tv_totalPriceWithTax) TextView tvTotalPriceWithTax;
    @InjectView(R.id.lbl_checkout_productDiscount) TextView tvLabelProductDiscount;
    @InjectView(R.id.val_checkout_productDiscount) TextView tvValProductDiscount;
    @InjectView(R.id.lbl_checkout_orderDiscount) TextView tvLabelOorderDiscount;
    @InjectView(R.id.val_checkout_orderDiscount) TextView tvValOorderDiscount;
    @InjectView(R.id.lbl_totalPayable) TextView labelTotalPayable;
    @InjectView(R.id.tv_totalPayable) TextView tvTotalPayable;
    @InjectView(R.id.tv_giftwrapCharges) TextView tvGiftWrapCharges;
    @InjectView(R.id.lbl_giftwrapCharges) TextView lblGiftWrapCharges;
    @InjectView(R.id.tv_codCharges) TextView tvCodCharges;
    @InjectView(R.id.lbl_codCharges) TextView lblCodCharges;

    @InjectView(R.id.containerTermsAndConditions) LinearLayout containerTermsAndCondition;
    @InjectView(R.id.tvLableTnC) TextView tvLabelTnC;
    @InjectView(R.id.cbTermsAndConditions) CheckBox cbTnC;

    @InjectView(R.id.btnPayNow) Button btnPayNow;

    /**
     * These hold the most recently built online and COD option views. updatePaymentModeContainer
     * replaces them on each rebuild, and the COD one is used again when the OTP results arrive.
     */
    ViewPaymentModeOnline viewPaymentModeOnline;
    ViewPaymentModeChequeCod viewPaymentModeCod;

    @InjectView(R.id.phone_number)
    EditText mSMSPhoneNumber;

    private DeliveryModeAdapter mAdapterDeliveryModes;
    /**
     * The adapter is built over this exact list instance. Updates must clear and refill it in
     * place, never replace it, and then call notifyDataSetChanged.
     */
    private ArrayList<CartDeliveryMode> mListDeliveryModes = new ArrayList<>();
    private List<PaymentMode> mListPaymentModes;
    /**
     * Code of the delivery mode the adapter reports as chosen. It is null until
     * notifyDefaultDeliveryMode runs, and it is cleared whenever the mode list is refilled.
     */
    private String mDefaultDeliveryMode;
    /**
     * Billing counts as known when mBillingAddress is set or isSameAsDeliveryAddress is true. The
     * step checks below test exactly that pair.
     */
    private CartDeliveryAddress mBillingAddress = null;
    private boolean isSameAsDeliveryAddress = false;
    /**
     * "NONE" means no payment option is picked. It also marks the wallet-only case, which
     * placeOrderForDirectModes sends as a wallet order.
     */
    private String mSelectedPaymentMode = "NONE";
    private View mCurrentlySelectedView;
    /**
     * While this is set, showing a delivery address starts a serviceability request instead of
     * listing delivery modes. Either serviceability reply clears it.
     */
    private boolean isCheckServiceability = false;

    private boolean isSelectedUseMyWallet = false;
    private ViewPaymentModeWallet mViewPaymentModeWallet;

    /**
     * The payment option views set this through updatePayNowButtontext and updateCodCheckView.
     * When it is true, updateTermsAndPayNowViews forces the place-order label.
     */
    private boolean isSelectedCOD = false;

    private int colorStepDone;
    private int colorStepCurrent;
    private int colorStepDisabled;

    private CartController controller;

    /**
     * Shop-more amounts cached from the launch intent or from the latest cart. The absolute value
     * must parse as a number for updateShopMore.
     */
    private String priceFormatedVal;
    private String priceAbsVal;
    private String shipMode;

    /**
     * Both shop-more banners send the user home; any other view id is ignored.
     */
    View.OnClickListener btnClickListeners = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.shop_more_top_header:
                    gotoHomeScreen();
                    break;
                case R.id.shop_more_bottom_header:
                    gotoHomeScreen();
                    break;
                default:
                    //do nothing here
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checkout, true);
        // setContentView and then inject must run before any field access below. inject throws if
        // the layout lacks any required id.
        ButterKnife.inject(this);

        isCheckServiceability = true;

        // Adding colors to checkout steps
        colorStepDone = getResources().getColor(R.color.textColorBlackMain);
        colorStepCurrent = getResources().getColor(R.color.textColorBlack);
        colorStepDisabled = getResources().getColor(R.color.textColorFaded);

        findViewById(R.id.shop_more_top_header).setOnClickListener(btnClickListeners);
        findViewById(R.id.shop_more_bottom_header).setOnClickListener(btnClickListeners);

        // This must follow the colour setup. The clickable span takes colorStepCurrent when it is
        // built, and it would get 0 if this ran before that field was read.
        setTermsAndConditionLabel();

        AppCache appCache = AppCache.getInstance();

        // The cart is shared through AppCache under "CHECKOUT_CONTROLLER". An empty one is stored
        // when absent, so later readers and updateCartFromJson work on the same key.
        Cart cart = (Cart) appCache.getValue("CHECKOUT_CONTROLLER");


        if (cart == null) {
            cart = new Cart();
            appCache.setValue("CHECKOUT_CONTROLLER", cart);
        }

        controller = new CartController(cart, this);
        // The handler is created here on the UI thread, so controller replies reach handleMessage
        // on that thread.
        controller.addOutboxHandler(new Handler(this));

        // Read data from Shared Preference: only a screen made anew takes back the state that
        // onSaveInstanceState stored; a fresh checkout starts from the values set above.
        if (savedInstanceState != null) {
            SharedPreferences preferences = getSharedPreferences("CHECKOUT", MODE_PRIVATE);
            // The keys and defaults mirror onSaveInstanceState; renaming a key on one side only
            // silently restores the defaults.
            isCheckServiceability = preferences.getBoolean("is_check_cart_serviceability", false);
            isSameAsDeliveryAddress = preferences.getBoolean("is_same_as_delivery", false);
            mSelectedPaymentMode = preferences.getString("BUNDLE_MSELECTED_PAYMETN_MODE", "NONE");

            String json = preferences.getString("billing_address", null);
            mBillingAddress = JsonUtils.fromJson(json, CartDeliveryAddress.class);
        }

        // Create delivery modes view
        mAdapterDeliveryModes = new DeliveryModeAdapter(getApplicationContext(), mListDeliveryModes);
        // The adapter reports the chosen mode through this listener. A default-mode report moves
        // the user on to billing: shown as filled when billing is already known, otherwise as a
        // prompt. A user change reaches updateDeliveryMode, which reloads the cart with the new
        // mode unless it equals the current one, so picking the same mode again costs no server
        // round trip.
        mAdapterDeliveryModes.setDefaultDeliveryModeListener(new DeliveryModeAdapter.DeliveryModeListener() {
            @Override
            public void notifyDefaultDeliveryMode(String deliveryModeCode) {
                mDefaultDeliveryMode = deliveryModeCode;

                if (isSameAsDeliveryAddress || mBillingAddress != null) {
                    updateBillingAddressView();
                }
                else {
                    prepareBillingAddressView();
                }
            }

            @Override
            public void updateDeliveryMode(String deliveryMode) {
                if (StringUtils.isEmpty(mDefaultDeliveryMode) || !mDefaultDeliveryMode.equals(deliveryMode)) {
                    populateData(deliveryMode, null, false, null);
                }
            }
        });
        lvDeliveryModes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDeliveryModes.setAdapter(mAdapterDeliveryModes);
        Intent intent = getIntent();
        // A launched activity has its launching intent, so checkout normally starts from
        // populateCartData with the intent's delivery mode and gift-wrap extras. The other branch
        // loads the server cart with no overrides.
        if (intent != null) {
            populateCartData();
        }
        else {
            populateData(null, null, false, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store values between instances here
        SharedPreferences preferences = getSharedPreferences("CHECKOUT", MODE_PRIVATE);
        // State goes to a shared-preferences file rather than to outState, and commit writes it
        // synchronously before the method returns. onCreate reads it back only when the activity
        // is recreated with saved state, so a new checkout ignores what an earlier one left
        // behind.
        SharedPreferences.Editor editor = preferences.edit();  // Put the values from the UI
        editor.putBoolean("is_check_cart_serviceability", isCheckServiceability);
        editor.putBoolean("is_same_as_delivery", isSameAsDeliveryAddress);
        editor.putString("BUNDLE_MSELECTED_PAYMETN_MODE", mSelectedPaymentMode);

        String json = JsonUtils.toJson(mBillingAddress);
        editor.putString("billing_address", json);

        // Commit to storage
        editor.commit();
    }

    /**
     * Reads the checkout extras from the launch intent and asks the server for the cart with them.
     * gift_wrap_entries defaults to an empty string when extras exist but lack that key, and stays
     * null when there are no extras at all. The update flag defaults to false.
     */
    public void populateCartData()
    {
        //Checking for extras
        Intent intent = getIntent();
        if (intent != null) {
            priceFormatedVal = intent.getStringExtra("bundle_shop_more_amount_fromated_val");
            priceAbsVal = intent.getStringExtra("bundle_shop_more_amount_abs_val");


            String deliveryModeCode = intent.getStringExtra("delivery_mode");
            shipMode = intent.getStringExtra("shipMode");


            String giftWrapEntries = null;
            boolean isUpdateGiftEntries = false;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                giftWrapEntries = bundle.getString("gift_wrap_entries", "");
                isUpdateGiftEntries = bundle.getBoolean("update_gift_wrap_entries", false);
            }

            populateData(deliveryModeCode, giftWrapEntries, isUpdateGiftEntries,shipMode);
        }

        // The values are cached from the intent or from updateCartFromJson. Unless both are set,
        // the banners keep their layout state.
        if(priceFormatedVal != null && priceAbsVal != null){
            updateShopMore(priceFormatedVal, priceAbsVal);
        }
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it.
     * finish also ends this one, so back does not return to checkout.
     */
    private void gotoHomeScreen(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows both shop-more banners with the formatted amount when the absolute amount is above
     * zero, and hides them otherwise. For example, "150.0" shows both with the formatted text put
     * into the shope_more_than_x resource, while "0.0" hides both. A non-numeric string makes
     * Double.valueOf throw NumberFormatException.
     */
    private void updateShopMore(String priceFormatedVal, String priceAbsVal)
    {
        Double priveAbsVal = Double.valueOf(priceAbsVal);
        if (priveAbsVal > 0) {
            //Will add Setup for top and bottom
            View viewParentTop = findViewById(R.id.shop_more_top_header);
            View viewParentBottom = findViewById(R.id.shop_more_bottom_header);
            viewParentTop.setVisibility(View.VISIBLE);
            viewParentBottom.setVisibility(View.VISIBLE);

            // Locale.US keeps the formatting independent of the device locale. The price is
            // inserted as text that is already formatted.
            String shopMore = String.format(Locale.US, getString(R.string.shope_more_than_x), priceFormatedVal);

            // Each banner includes the same tv_shop_x_more id. The text view is therefore looked
            // up inside its own container so both copies are reached.
            TextView tvShopMore = (TextView) findViewById(R.id.view_shop_more_top).findViewById(R.id.tv_shop_x_more);
            tvShopMore.setText(shopMore);

            TextView tvShopMore1 = (TextView) findViewById(R.id.view_shop_more_bottom).findViewById(R.id.tv_shop_x_more);
            tvShopMore1.setText(shopMore);

        } else {
            View viewParentTop = findViewById(R.id.shop_more_top_header);
            View viewParentBottom = findViewById(R.id.shop_more_bottom_header);
            viewParentTop.setVisibility(View.GONE);
            viewParentBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the cached and controller cart with the one parsed from value and re-renders the
     * cart views in place, with the payment options when isIncludeBillingAddress is set. Any
     * exception is swallowed, and the dialog is still hidden afterwards.
     */
    private void updateCartFromJson(String key, String value, boolean isIncludeBillingAddress) {

        showLoadingDialog(true);
        try {
            Cart cart = JsonUtils.fromJson(value, Cart.class);
            if (cart != null) {

                AppCache appCache = AppCache.getInstance();
                if (appCache != null) {
                    appCache.setValue("CHECKOUT_CONTROLLER", cart);
                }

                //setup up controller
                controller.setCart(cart);
                // setCart comes before populateCart so the controller works on the parsed cart.
                // updateCartDeliveryAddress below then reads from that same cart.
                controller.populateCart();

                Price price = cart.getShopMoreForFreeDelivery();
                if(price != null){
                    priceFormatedVal = price.getFormattedValue().trim();
                    // The value is normalised through Double, so "250" is stored as "250.0".
                    // updateShopMore parses this same string again.
                    priceAbsVal = ""+Double.valueOf(price.getValue().trim());

                    updateShopMore(priceFormatedVal, priceAbsVal);

                }

                // The controller's profile is rebuilt from its own JSON form and set back before
                // the payment views read the wallet balance from it.
                String userProfileJSON = JsonUtils.toJson(controller.getUserProfile());
                if(userProfileJSON != null) {
                    UserProfile userProfile = JsonUtils.fromJson(userProfileJSON, UserProfile.class);
                    controller.setUserProfile(userProfile);
                }

                updateCartDeliveryAddress();
                // A wallet change alters what is left to pay, so the payment options are rebuilt.
                if (isIncludeBillingAddress) {
                    updatePaymentModeContainer();
                }
            }
        }
        catch (Exception e) {
            // ignore
        }
        showLoadingDialog(false);
    }

    private void setTermsAndConditionLabel() {

        String tnc = getString(R.string.label_agree_tnc);
        CustomClickableSpan clickableSpan = new CustomClickableSpan(colorStepCurrent, true) {

            @Override
            public void onClick(View widget) {

                String url = SDKSettings.getSettingValue("web_services_base_url_preference");
                url += "/nativeTermAndCondition";
                url += "?site=talvinor&uiel=Mobile";

                TermsAndConditionsFragment fragment = TermsAndConditionsFragment.newInstance(getString(R.string.title_terms_and_conditions), url, CheckoutActivity.this);
                fragment.show(getFragmentManager(), "TermsAndConditions");
            }
        };
        int startIndex = tnc.indexOf("terms");
        int endIndex = tnc.length();

        android.text.SpannableStringBuilder ssb = new android.text.SpannableStringBuilder(tnc);
        ssb.setSpan(clickableSpan, startIndex, endIndex, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLabelTnC.setText(ssb);
        // LinkMovementMethod routes taps on the text to the span's onClick; without it the span
        // would receive no taps.
        tvLabelTnC.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    /**
     * Loads the server cart with optional delivery-mode, gift-wrap and ship-mode overrides, where
     * null means no override. Only one controller request runs at a time. A call made while
     * isAlreadyRunningRequest is true is dropped, not queued, and handleMessage clears the flag
     * when a reply arrives.
     */
    private void populateData(String deliveryModeCode, String giftWrapEntries, boolean isUpdateGiftEntries,String shipMode) {
        if (!isAlreadyRunningRequest) {
            isAlreadyRunningRequest = !isAlreadyRunningRequest;

            showLoadingDialog(true);
            controller.loadServerCart(deliveryModeCode, giftWrapEntries, isUpdateGiftEntries, shipMode);
        }
    }

    /**
     * Uses the same single-request guard as populateData. The result comes back as
     * MESSAGE_CART_SERVICEABLE or MESSAGE_CART_NON_SERVICEABLE.
     */
    private void checkCartServiceability(String pinCode, String isoCode) {
        if (!isAlreadyRunningRequest) {
            isAlreadyRunningRequest = !isAlreadyRunningRequest;

            showLoadingDialog(true);
            controller.checkCartServiceability(pinCode, isoCode);
        }
    }

    /**
     * Only populateData and checkCartServiceability set this flag. Wallet, order and REST requests
     * leave it alone, but every controller reply clears it.
     */
    private boolean isAlreadyRunningRequest = false;
    @Override
    public boolean handleMessage(Message msg) {
        showLoadingDialog(false);
        isAlreadyRunningRequest = false;

        switch (msg.what)
        {
            // Cart prepared
            case CartController.MESSAGE_CART_UPDATED:
                // Cart loaded: the address and price rows are refreshed first, which may start a
                // serviceability check. A pickup cart always bills to the delivery address. When
                // billing is known, prepareBillingAddressView clears the payment options and
                // updateBillingAddressView then rebuilds them, because it builds only when the
                // options container is empty.
                Cart cart = controller.getCart();
                updateCartDeliveryAddress();
                if (cart != null) {
                    if (cart.isPickup()) {
                        isSameAsDeliveryAddress = true;
                    }

                    if (isSameAsDeliveryAddress || mBillingAddress != null) {
                        prepareBillingAddressView();
                        updateBillingAddressView();
                    }
                }
                break;

            // Order placed: launch order confirmation screen
            case CartController.MESSAGE_ORDER_PLACED_RESPONSE:
                // The order JSON goes to the confirmation screen and this activity finishes, so
                // back cannot reopen checkout for an order already placed.
                MenuUtil.clearCartUnitCount();

                Intent intent = new Intent(getApplicationContext(), OrderConfirmationActivity.class);
                intent.putExtra("cart_order_json", JsonUtils.toJson(msg.obj));
                startActivity(intent);
                finish();
                break;

            case CartController.MESSAGE_ORDER_PLACED_ERROR:
                handlePlaceOrderErrorMessage((String) msg.obj);
                break;

            // Delivery serviceable
            case CartController.MESSAGE_CART_SERVICEABLE:
                // Clearing the flag sends later address refreshes straight to the delivery-mode
                // list without another check.
                isCheckServiceability = false;
                updateDeliveryModeView();
                break;

            // Delivery not serviceable
            case CartController.MESSAGE_CART_NON_SERVICEABLE:
                // For a non-serviceable address the flag is cleared as well. The address row shows
                // the arrow again instead of the accept mark, and the error text appears. The
                // delivery-mode list is left as it was.
                isCheckServiceability = false;
                ibDeliveryAddress.setImageResource(R.drawable.selector_ic_arrow);
                tvErrorServiceability.setVisibility(View.VISIBLE);
                break;

            case CartController.MESSAGE_USE_MY_WALLET_SUCCESS:
                // msg.obj carries the cart JSON returned after the wallet change.
                updateCartFromJson("cart_json", msg.obj.toString(), true);
                break;

            case CartController.MESSAGE_USE_MY_WALLET_FAILURE:
                // Both failure cases flip the wallet toggle back in its view. The server failure
                // shows a fixed message, while the network failure shows the text carried in
                // msg.obj.
                ToastUtils.showToast(getApplicationContext(), R.string.error_message_server_wallet_mode);
                if (mViewPaymentModeWallet != null) {
                    mViewPaymentModeWallet.undoUseMyWalletState();
                }
                break;

            case CartController.MESSAGE_USE_MY_WALLET_NETWORK_FAILURE:
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                if (mViewPaymentModeWallet != null) {
                    mViewPaymentModeWallet.undoUseMyWalletState();
                }
                break;

            case CartController.NETWORK_ERROR:
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Maps the two known server error texts, compared ignoring case, to longer user messages; any
     * other text shows nothing.
     */
    private void handlePlaceOrderErrorMessage(String errorMessage)
    {
        if (errorMessage.equalsIgnoreCase(getString(R.string.error_response_message_payment))) {
            ToastUtils.showToastLong(getApplicationContext(), R.string.error_message_while_making_payment);
        } else if (errorMessage.equalsIgnoreCase(getString(R.string.error_response_message_place_order))) {
            ToastUtils.showToastLong(getApplicationContext(), R.string.error_message_while_placing_order);
        }
    }

    private void resetUI() {
        setContentView(R.layout.checkout, true);
        ButterKnife.inject(this);

        // need to set adapter and populate data.
        lvDeliveryModes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDeliveryModes.setAdapter(mAdapterDeliveryModes);

        lvDeliveryModes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                final CartDeliveryMode deliveryMode = (CartDeliveryMode) parent.getItemAtPosition(position);
                if (!mDefaultDeliveryMode.equals(deliveryMode.getCode())) {
                    populateData(deliveryMode.getCode(), null, false, null);
                }
            }
        });

        updateCartDeliveryAddress();
    }

    /**
     * Renders the cart's address and price rows and decides the next step. With an address, the
     * first call after start checks serviceability and later calls list the delivery modes.
     * Without an address, resetDeliveryModeView disables every later step. Missing prices render
     * as empty text.
     */
    private void updateCartDeliveryAddress() {

        CartDeliveryAddress address = controller.getCart().getDeliveryAddress();
        if (address != null) {
            Logger.logMessage(TAG, "Updating delivery Address...");

            tvDeliveryAddress.setText(Html.fromHtml(StringUtil.formatAddress(getApplicationContext(), address)));

            if (isCheckServiceability) {
                // Check delivery address servicebility
                checkCartServiceability(address.getPostalCode(), Hybris.getCountry().getIsocode());
            }
            else {
                updateDeliveryModeView();
            }
        }
        else {
            resetDeliveryModeView();
        }

        tvItemsSubTotal.setText((controller.getCart().getSubTotal() != null)?controller.getCart().getSubTotal().getFormattedValue():"");
        tvShippingCharges.setText((controller.getCart().getDeliveryCost() != null)?controller.getCart().getDeliveryCost().getFormattedValue():"");
        setViewOfGiftWrapCharges();
        setViewOfCODCharges();

        tvTotalPriceWithTax.setText((controller.getCart().getTotalPriceWithTax() != null)?controller.getCart().getTotalPriceWithTax().getFormattedValue():"");
        // A non-null payable balance is the same signal that updatePaymentModeContainer takes as
        // wallet use; when present, both its label and its value are shown.
        if (controller.getCart().getTotalPayableBalance() != null) {
            labelTotalPayable.setVisibility(View.VISIBLE);
            tvTotalPayable.setVisibility(View.VISIBLE);
            tvTotalPayable.setText(controller.getCart().getTotalPayableBalance().getFormattedValue());
        }
        else {
            labelTotalPayable.setVisibility(View.GONE);
            tvTotalPayable.setVisibility(View.GONE);
        }

        // A discount shows only when its amount is above zero. It uses the raw value rather than
        // the formatted one, with a leading minus: a value of "50.00" shows as "-50.00".
        Price productDiscount = controller.getCart().getProductDiscounts();
        if (productDiscount != null && in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil.isAmountValueGreaterThenZero(productDiscount.getValue())) {
            tvLabelProductDiscount.setVisibility(View.VISIBLE);
            tvValProductDiscount.setVisibility(View.VISIBLE);
            tvValProductDiscount.setText("-" + productDiscount.getValue());
        }
        else {
            tvLabelProductDiscount.setVisibility(View.GONE);
            tvValProductDiscount.setVisibility(View.GONE);
        }

        Price orderDiscount = controller.getCart().getOrderDiscounts();
        if (orderDiscount != null && in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil.isAmountValueGreaterThenZero(orderDiscount.getValue())) {
            tvLabelOorderDiscount.setVisibility(View.VISIBLE);
            tvValOorderDiscount.setVisibility(View.VISIBLE);
            tvValOorderDiscount.setText("-"+orderDiscount.getValue());
        }
        else {
            tvLabelOorderDiscount.setVisibility(View.GONE);
            tvValOorderDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * The COD charge rows are hidden on every refresh, whatever the cart holds.
     */
    private void setViewOfCODCharges() {
        tvCodCharges.setVisibility(View.GONE);
        lblCodCharges.setVisibility(View.GONE);
    }

    /**
     * Shows the gift-wrap row when at least one entry is gift-wrapped. With two such entries out
     * of five, the label and the total gift-wrap price appear. If that total is null, the row
     * stays visible with its earlier text. getEntries must not return null, because the loop reads
     * it directly.
     */
    private void setViewOfGiftWrapCharges() {
        List<CartEntry> cartEntries = controller.getCart().getEntries();
        int totalGiftWrapEntries = 0;
        for(CartEntry cartEntry : cartEntries) {
            if(cartEntry.isGiftWrap())
                totalGiftWrapEntries++;
        }
        if(totalGiftWrapEntries > 0) {
            lblGiftWrapCharges.setVisibility(View.VISIBLE);
            tvGiftWrapCharges.setVisibility(View.VISIBLE);
            if(controller.getCart().getTotalGiftWrapPrice() != null)
                tvGiftWrapCharges.setText(controller.getCart().getTotalGiftWrapPrice().getFormattedValue());
        }
        else {
            lblGiftWrapCharges.setVisibility(View.GONE);
            tvGiftWrapCharges.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the address step done and fills the delivery-mode step from the cart. An empty mode
     * list instead shows a toast and resets the later steps. The list is refilled in place and
     * mDefaultDeliveryMode is cleared, so a stale code is never compared against the new list.
     */
    private void updateDeliveryModeView() {

        // Set previous view to accepted mark
        tvDeliveryAddress.setTextColor(colorStepDone);
        labelDeliveryAddress.setTextColor(colorStepDone);
        ibDeliveryAddress.setImageResource(R.drawable.accept);
        tvErrorServiceability.setVisibility(View.GONE);

        // Set current view
        labelDeliveryModes.setTextColor(colorStepCurrent);

        List<CartDeliveryMode> deliveryModes = controller.getCart().getDeliveryModes();
        if (deliveryModes.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), "Empty Delivery Modes...");
            resetDeliveryModeView();
        }
        else {

            Logger.logMessage(TAG, "update DeliveryMode View...");

            containerDeliveryModes.setEnabled(true);
            tvDeliveryModes.setVisibility(View.VISIBLE);
            lvDeliveryModes.setVisibility(View.VISIBLE);

            mListDeliveryModes.clear();
            mDefaultDeliveryMode = null;
            mListDeliveryModes.addAll(deliveryModes);


            // Explicit list height: one row height per delivery mode
            int height = getResources().getDimensionPixelSize(R.dimen.listItemDeliveryModeHeight) * mListDeliveryModes.size();
            // For example, three modes with a 56px row dimension give a 168px list. The height is
            // set on every refill to fit the current number of modes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            lvDeliveryModes.setLayoutParams(params);
            mAdapterDeliveryModes.notifyDataSetChanged();
        }
    }

    /**
     * Disables the delivery-mode step and empties its list, then cascades to billing, payment and
     * the terms row. Nothing after an unusable address stays active.
     */
    private void resetDeliveryModeView() {

        Logger.logMessage(TAG, "reset DeliveryMode View...");

        containerDeliveryModes.setEnabled(false);
        labelDeliveryModes.setTextColor(colorStepDisabled);

        tvDeliveryModes.setVisibility(View.GONE);
        mListDeliveryModes.clear();
        mAdapterDeliveryModes.notifyDataSetChanged();
        lvDeliveryModes.setVisibility(View.GONE);

        resetBillingAddressView();
    }

    /**
     * Hides the billing text and icon, with INVISIBLE keeping their space, and cascades to the
     * payment reset.
     */
    private void resetBillingAddressView() {

        Logger.logMessage(TAG, "reset BillingAddress View...");

        containerBillingAddress.setEnabled(false);
        labelBillingAddress.setTextColor(colorStepDisabled);

        ibBillingAddress.setVisibility(View.INVISIBLE);
        tvBillingAddress.setVisibility(View.INVISIBLE);

        resetPaymentModeContainer();
    }

    /**
     * Makes billing the current step with the add-billing prompt. It also clears any payment
     * options, since those depend on a billing choice not yet made.
     */
    private void prepareBillingAddressView() {

        Logger.logMessage(TAG, "prepare BillingAddress View...");

        // Set predecessor view as accepted
        labelDeliveryModes.setTextColor(colorStepDone);

        // Set current view
        containerBillingAddress.setEnabled(true);
        labelBillingAddress.setTextColor(colorStepCurrent);
        tvBillingAddress.setVisibility(View.VISIBLE);
        tvBillingAddress.setText(R.string.label_add_billing_address);
        ibBillingAddress.setVisibility(View.VISIBLE);
        ibBillingAddress.setImageResource(R.drawable.selector_ic_arrow);

        resetPaymentModeContainer();
    }

    /**
     * Apart from marking delivery modes done, this does nothing unless billing is known. Payment
     * options are built only when their container is empty. Repeat calls, such as each
     * default-mode report from the adapter, therefore keep the options and the user's selection.
     */
    private void updateBillingAddressView() {

        // Set previous view as accepted
        labelDeliveryModes.setTextColor(colorStepDone);

        // Set current view
        if (mBillingAddress != null || isSameAsDeliveryAddress) {

            Logger.logMessage(TAG, "update BillingAddress View...");

            tvBillingAddress.setVisibility(View.VISIBLE);
            ibBillingAddress.setVisibility(View.VISIBLE);

            if (isSameAsDeliveryAddress) {
                tvBillingAddress.setText(R.string.label_same_as_delivery_address);
            }
            else {
                tvBillingAddress.setText(Html.fromHtml(StringUtil.formatAddress(getApplicationContext(), mBillingAddress)));
            }

            tvBillingAddress.setTextColor(colorStepDone);
            labelBillingAddress.setTextColor(colorStepDone);
            ibBillingAddress.setImageResource(R.drawable.accept);

            // Prepare Payment Containers.
            if (containerPaymentModeOptions.getChildCount() == 0) {
                containerPaymentDetails.setEnabled(true);
                labelPaymentDetails.setTextColor(colorStepCurrent);
                updatePaymentModeContainer();
            }
        }
    }

    /**
     * Empties and hides the payment options, resets the selection to "NONE" and recomputes the
     * terms row and pay button. Those stay hidden and disabled unless the wallet alone covers the
     * order and the earlier steps are done.
     */
    private void resetPaymentModeContainer() {

        Logger.logMessage(TAG, "reset PaymentMode Container...");

        containerPaymentDetails.setEnabled(false);
        labelPaymentDetails.setTextColor(colorStepDisabled);

        if (containerPaymentModeOptions.getChildCount() > 0) {
            containerPaymentModeOptions.removeAllViews();
        }
        containerPaymentModeOptions.setVisibility(View.GONE);

        mSelectedPaymentMode = "NONE";

        updateTermsAndPayNowViews();
    }

    /**
     * Rebuilds the payment options from the cart. The wallet view always comes first, and the
     * other modes follow unless the wallet covers the whole order. isSelectedUseMyWallet is
     * recomputed here from whether the cart has a payable balance, and both skipOtherPaymentModes
     * and updateTermsAndPayNowViews rely on that value.
     */
    private void updatePaymentModeContainer() {

        Logger.logMessage(TAG, "update PaymentMode Container...");

        containerPaymentModeOptions.setVisibility(View.VISIBLE);
        containerPaymentModeOptions.removeAllViews();

        mListPaymentModes = controller.getCart().getPaymentModes();
        // When the cart has no payment modes at all, not even the wallet, the container is reset
        // and hidden again.
        if (mListPaymentModes == null || mListPaymentModes.size() == 0) {
            resetPaymentModeContainer();
            return;
        }

        int walletAmount = 0;

        float consumedAmount = 0;
        isSelectedUseMyWallet = controller.getCart().getTotalPayableBalance() != null;

        if (controller.getUserProfile() != null) {
            // Without a profile, the wallet shows a zero balance with nothing consumed. The
            // store-credit amount is a string parsed with Float.parseFloat, "0" when absent; a
            // non-numeric value throws here.
            walletAmount = controller.getUserProfile().getWalletCreditBalance();
            consumedAmount = Float.parseFloat(controller.getCart().getStoreCreditPaymentInfo() != null ? controller.getCart().getStoreCreditPaymentInfo().getStoreCreditAmount() : "0");
        }

        // Use my Wallet option
        mViewPaymentModeWallet = new ViewPaymentModeWallet(getApplicationContext());
        // The wallet toggle sends isUsingWallet as "true" or "false". The answer returns through
        // the wallet cases of handleMessage, which either rebuild this container or undo the
        // toggle.
        mViewPaymentModeWallet.setDetails(walletAmount, consumedAmount, isSelectedUseMyWallet, new ViewPaymentModeWallet.OnSelectUseMyWalletListener() {
            @Override
            public void onSelectUseMyWallet(boolean isUsingWallet) {

                QueryBundle queryBundle = new QueryBundle ();
                Bundle bundle = new Bundle();
                bundle.putString("isUsingWallet", String.valueOf(isUsingWallet));
                queryBundle.setBundle(bundle);

                showLoadingDialog(true);
                controller.useMyWalletForOrderPayment(queryBundle);
            }
        });
        containerPaymentModeOptions.addView(mViewPaymentModeWallet);

        // This runs before the early return, so a wallet-only order still gets its place-order
        // label and its terms row.
        updateTermsAndPayNowViews();

        //Checking if other payment modes to be populated
        if (skipOtherPaymentModes())
        {
            return;
        }

        // Modes flagged unavailable are skipped. Only "Online Banking" and "COD" get views, and
        // any other mode string is ignored. The COD view receives the mode info, the formatted COD
        // charge and whether the cart is a pickup; getCodCharges must be non-null for a COD mode.
        for (int i=0; i<mListPaymentModes.size(); i++) {
            PaymentMode paymentMode = mListPaymentModes.get(i);

            if (!paymentMode.isAvailable()) {
                continue;
            }

            switch (paymentMode.getMode()) {

                case "Online Banking":
                    viewPaymentModeOnline = new ViewPaymentModeOnline(this);
                    containerPaymentModeOptions.addView(viewPaymentModeOnline);
                    break;

                case "COD":
                    // COD option
                    viewPaymentModeCod = new ViewPaymentModeChequeCod(this);
                    if (controller != null) {
                        Cart cart = controller.getCart();
                        viewPaymentModeCod.setDetails(R.string.label_cod, paymentMode.getInfo(),

                                controller.getCart().getCodCharges().getFormattedValue()
                                ,cart.isPickup());
                    }
                    else {
                        viewPaymentModeCod.setDetails(R.string.label_cod, paymentMode.getInfo(),
                                controller.getCart().getCodCharges().getFormattedValue()
                                ,false);
                    }

                    containerPaymentModeOptions.addView(viewPaymentModeCod);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Checks if other payment modes should be checked or not based on wallet balance
     * @return true if other payment modes shouldnt be tested else false
     */
    private boolean skipOtherPaymentModes () {
        // The short-circuit keeps a null payable balance from being dereferenced.
        // isSelectedUseMyWallet is true only when updatePaymentModeContainer found that balance
        // non-null.
        return ((isSelectedUseMyWallet &&
                in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil.isEmptyAmountValue(controller.getCart().getTotalPayableBalance().getValue())));
    }

    /* (non-Javadoc)
     * @see in.com.talvinor.android.mobile.listener.OnSelectedPaymentModeOptionListener#onSelectedPaymentModeOption(java.lang.String, android.view.View)
     */
    @Override
    public void onSelectedPaymentModeOption(String paymentMode, View currentlySelectedView) {

        // Clears the old selection before recording the new one. A previous COD choice is cleared
        // whenever its view is known. A previous online choice is cleared only when the new mode
        // is not one of the four online codes: moving from "CREDIT CARD" to "COD" clears the
        // online view, while moving to "NET BANKING" leaves it to that view. The casts assume
        // mCurrentlySelectedView is the view that matches the old mode.
        switch (mSelectedPaymentMode) {

            case "COD":
                if (mCurrentlySelectedView != null) {
                    ((ViewPaymentModeChequeCod)mCurrentlySelectedView).clearSelection();
                }
                break;

            case "NET BANKING":
            case "CREDIT CARD":
            case "DEBIT CARD":
            case "CASH_CARD":
                if (mCurrentlySelectedView != null && !paymentMode.equals("NET BANKING")
                        && !paymentMode.equals("CREDIT CARD")
                        && !paymentMode.equals("CASH_CARD")
                        && !paymentMode.equals("DEBIT CARD")) {
                    ((ViewPaymentModeOnline)mCurrentlySelectedView).clearSelection();
                }
                break;
            case "NONE":
            default:
                break;
        }
        mSelectedPaymentMode = paymentMode;
        mCurrentlySelectedView = currentlySelectedView;

        updateTermsAndPayNowViews();
    }

    /**
     * Sets the button label and decides whether the terms row and pay button are offered. The
     * label reads place order when the wallet covers everything or COD is chosen, and pay now
     * otherwise. The steps count as complete with an address, at least one delivery mode, known
     * billing, and either full wallet cover or a chosen mode. With the wallet applied and a
     * balance still due, "NONE" leaves them incomplete. Pay is enabled only when the steps are
     * complete and the box is ticked.
     */
    private void updateTermsAndPayNowViews() {

        Logger.logMessage(TAG, "update Terms And PayNow Views...");

        CartDeliveryAddress deliveryAddress = controller.getCart().getDeliveryAddress();

        // Case when only wallet mode has been selected
        if (isSelectedUseMyWallet && skipOtherPaymentModes()) {
            btnPayNow.setText(R.string.btn_label_place_order);
        }
        else {
            btnPayNow.setText(R.string.btn_label_pay_now);
        }

        if(isSelectedCOD) {
            btnPayNow.setText(R.string.btn_label_place_order);
        }

        boolean stepsComplete = false;
        if (deliveryAddress != null &&
                !controller.getCart().getDeliveryModes().isEmpty() &&
                (isSameAsDeliveryAddress || mBillingAddress != null)) {

            if (isSelectedUseMyWallet) {

                if (in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil.isEmptyAmountValue(controller.getCart().getTotalPayableBalance().getValue())) {
                    stepsComplete = true;
                }
                else if (!"NONE".equals(mSelectedPaymentMode)) { // Partial wallet pay
                    stepsComplete = true;
                }
            }
            else if (!"NONE".equals(mSelectedPaymentMode)) {
                stepsComplete = true;
            }
        }
        containerTermsAndCondition.setVisibility(stepsComplete ? View.VISIBLE : View.GONE);

        boolean termsAccepted = stepsComplete && cbTnC.isChecked();
        btnPayNow.setEnabled(termsAccepted);
    }

    /**
     * Opens the address list in selection mode, and the result arrives as
     * REQUEST_CODE_DELIVERY_ADDRESS. A pickup cart keeps its address and only gets a toast.
     */
    @OnClick(R.id.containerDeliveryAddress)
    public void selectDeliveryAddress(View view) {

        if (controller != null) {
            Cart cart = controller.getCart();

            if (cart.isPickup()) {
                Toast.makeText(this, getResources().getString(R.string.pick_order_address_msg), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent intent = new Intent(this, AddressListActivity.class);
        intent.putExtra("can_select_address", true);
        startActivityForResult(intent, REQUEST_CODE_DELIVERY_ADDRESS);
    }

    @OnClick(R.id.containerBillingAddress)
    public void selectBillingAddress(View view) {

        Intent intent = new Intent(this, SetBillingAddressActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BILLING_DETAILS);
    }

    /**
     * Passes the controller's model as JSON to the basket screen; that screen returns no result
     * here.
     */
    @OnClick(R.id.containerCartDetails)
    public void onClickCartDetails(View view) {

        Intent intent = new Intent(this, BasketDetailActivity.class);
        String basketJson = JsonUtils.toJson(controller.getModel());
        intent.putExtra("basketDetailsOrder", basketJson);
        startActivity(intent);
    }

    /**
     * This only recomputes the pay button. The checkbox has already toggled by the time its click
     * arrives, so isChecked gives the new state.
     */
    @OnClick(R.id.cbTermsAndConditions)
    public void onClickCheckBoxTerms() {

        updateTermsAndPayNowViews();
    }

    /**
     * Any text in the phone field is sent for verification first, and only a response code of 1 in
     * onReceiveResult opens the confirmation. An empty field goes straight to the confirmation.
     */
    @OnClick(R.id.btnPayNow)
    public void onClickPayNow(View view) {

        if(mSMSPhoneNumber.getText().length() > 0)  {
            runSMSNumberVerficationService();
        }
        else  {
            openConfirmationDialog();
        }
    }
    /**
     * Paying or ordering happens only on the positive button; the negative callback does nothing
     * here.
     */
    private void openConfirmationDialog() {

        ConfirmationFragment confirmOrderFragment = ConfirmationFragment.newInstance(this, R.string.generic_title_confirm, R.string.message_confirm_order,
                new ConfirmationFragment.FragmentActionCallbackListener() {

                    @Override
                    public void onClickPositiveButton() {

                        initiatePaymentOrPlaceOrder();
                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });


        confirmOrderFragment.show(getFragmentManager(), "Confirm_Order");
    }

    /**
     * Routes the confirmed choice. Cheque, COD and "NONE" (wallet-only) are placed at once. Net
     * banking and cash card go to fireIntentForCCAvenue with the cash-card flag, and debit and
     * credit cards go to fireIntentForPayUPayment. Any other string only shows a toast.
     */
    private void initiatePaymentOrPlaceOrder() {
        switch (mSelectedPaymentMode) {

            case "CHEQUE":
                placeOrderForDirectModes();
                break;
            case "COD":
                placeOrderForDirectModes();
                break;

            case "NET BANKING":
                fireIntentForCCAvenue(false);
                break;


            case "CASH_CARD":
                fireIntentForCCAvenue(true);
                break;

            case "DEBIT CARD":
                fireIntentForPayUPayment();
                break;

            case "CREDIT CARD":
                fireIntentForPayUPayment();
                break;

            case "NONE":
                placeOrderForDirectModes();
                break;

            default:
                ToastUtils.showToast(getApplicationContext(), "None of the payment mode has been selected... please select one");
                break;
        }
    }

    /**
     * Starts the gateway screen for card payments with the amount, the profile name and login id,
     * and the delivery-address phone. When billing differs from delivery, udf1 to udf3 carry it
     * semicolon-joined: "First;Last;Phone", then "Line1;Line2;" with a trailing separator, then
     * "Town;PostalCode;RegionIso". Otherwise they stay empty, as udf4 and udf5 always do.
     * mBillingAddress must be set in that branch.
     */
    private void fireIntentForPayUPayment() {
        UserProfile profile = controller.getUserProfile();

        Cart cart = controller.getCart();
        CartDeliveryAddress deliveryAddress = cart.getDeliveryAddress();
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String separator = ";";
        if (!isSameAsDeliveryAddress) {
            udf1 = mBillingAddress.getFirstName() + separator + mBillingAddress.getLastName() + separator + mBillingAddress.getPhone();
            udf2 = mBillingAddress.getLine1() + separator + mBillingAddress.getLine2() + separator;
            udf3 = mBillingAddress.getTown() + separator + mBillingAddress.getPostalCode() + separator + mBillingAddress.getRegion().getIsocode();
        }
        Bundle bundle = new Bundle();
        bundle.putString("amount", getPayableAmount());
        bundle.putString("firstname", profile != null ? profile.getFirstName() : "");
        bundle.putString("email", profile != null ? profile.getDisplayUid() : "");
        bundle.putString("phone", deliveryAddress.getPhone());
        bundle.putString("udf1", udf1);
        bundle.putString("udf2", udf2);
        bundle.putString("udf3", udf3);
        bundle.putString("udf4", udf4);
        bundle.putString("udf5", udf5);

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityPaymentGateway.class);
        intent.putExtra("payment_bundle", bundle);
        intent.putExtra("payment_mode", mSelectedPaymentMode);
        // A fresh guid is made for each attempt, so each payment gets its own reference unless two
        // attempts start in the same millisecond.
        intent.putExtra("guid", getGuid(cart.getCode()));

        startActivityForResult(intent, REQUEST_CODE_PAYMENT_ONLINE);
    }

    /**
     * Starts the gateway screen for net banking or cash card, choosing OPTCASHC or OPTNBK from
     * cashCard. Billing comes from the delivery address when isSameAsDeliveryAddress is set, and
     * from mBillingAddress otherwise. An empty billing phone stops here with a toast. The country
     * is the app's configured country name and the currency is INR.
     */
    private void fireIntentForCCAvenue(boolean cashCard) {

        Cart cart = controller.getCart();
        UserProfile profile = controller.getUserProfile();

        CartDeliveryAddress billingAddress = null;

        if (isSameAsDeliveryAddress ) {
            billingAddress = cart.getDeliveryAddress();
        }
        else {
            billingAddress = mBillingAddress;
        }

        String guid = getGuid(cart.getCode());
        if(StringUtils.isEmpty(billingAddress.getPhone())) {
            ToastUtils.showToast(getApplicationContext(),"Billing Phone number shouldn't be empty..");
        }
        else {
            Bundle ccAvenueBundle = new Bundle();
            ccAvenueBundle.putString("billing_name", billingAddress.getFirstName());
            ccAvenueBundle.putString("billing_email", profile != null ? profile.getDisplayUid() : "");
            ccAvenueBundle.putString("billing_tel", billingAddress.getPhone());
            ccAvenueBundle.putString("billing_city", billingAddress.getTown());
            ccAvenueBundle.putString("billing_state", billingAddress.getRegion().getIsocode());
            ccAvenueBundle.putString("billing_country", Hybris.getCountry().getName());
            ccAvenueBundle.putString("billing_zip", billingAddress.getPostalCode());

            // Line2 is appended after a comma only when it is non-empty: "12 Main Rd" and "Block
            // B" give "12 Main Rd, Block B", while an empty line2 gives "12 Main Rd".
            ccAvenueBundle.putString("billing_address",
                    (billingAddress.getLine1() + (StringUtils.isEmpty(billingAddress.getLine2()) ? "" : ", " + billingAddress.getLine2())));
            ccAvenueBundle.putString("amount", getPayableAmount());
            ccAvenueBundle.putString("currency", CurrencyEnums.INR.getCurrency());
            ccAvenueBundle.putString("language", SDKSettings.getSharedPreferenceString(getApplicationContext(), "web_services_language_preference"));
            ccAvenueBundle.putString("payment_option", cashCard ? "OPTCASHC" : "OPTNBK");
            ccAvenueBundle.putString("merchant_id", "YOUR_CCAVENUE_MERCHANT_ID");
            ccAvenueBundle.putString("order_id", guid);

            ccAvenueBundle.putString("redirect_url", CCAvenueUtils.URL_CCAVNEUE_SUCCESS);
            ccAvenueBundle.putString("cancel_url", CCAvenueUtils.URL_CCAVNEUE_CANCEL);

            Intent intent = new Intent(getApplicationContext(), ActivityPaymentGateway.class);

            intent.putExtra("payment_bundle", ccAvenueBundle);
            intent.putExtra("payment_mode", mSelectedPaymentMode);
            intent.putExtra("guid", guid);
            intent.putExtra("url", CCAvenueUtils.URL_HYBRIS_FOR_CCAVENUE);

            startActivityForResult(intent, REQUEST_CODE_PAYMENT_ONLINE);
        }
    }

    /**
     * With wallet money applied, the gateway charges only the remaining balance, otherwise the
     * full total. Both are raw value strings, not formatted text.
     */
    private String getPayableAmount() {
        return (isSelectedUseMyWallet ? controller.getCart().getTotalPayableBalance().getValue() : controller.getCart().getTotalPrice().getValue());
    }

    /**
     * Cart code plus the current time in milliseconds, for example "C100_123456" for cart C100 at
     * 123456 ms.
     */
    private String getGuid(String cartCode)
    {
        return cartCode + "_" + System.currentTimeMillis();
    }

    /**
     * Places the order after the gateway returns, for both an OK and a cancelled result, and does
     * nothing without a pg_result bundle. The gateway bundle is extended with the SMS number and
     * the wallet use. Billing is added too: a flag when it matches delivery, the address fields
     * otherwise. The order is then sent by mode: net banking and cash card share one call, while
     * debit and credit card each have their own.
     */
    private void placeOrderForOnlineMode(Intent data) {

        if (data != null) {
            Bundle bundle = data.getBundleExtra("pg_result");
            // Without the gateway's result there is no order to place.
            if (bundle == null) {
                return;
            }
            bundle = addSmsNumberToBundle(bundle);
            bundle.putString("isUsingWallet", String.valueOf(isSelectedUseMyWallet));

            if (bundle != null && bundle.size() > 0) {

                QueryBundle query = new QueryBundle();
                if (isSameAsDeliveryAddress) {
                    bundle.putString("isSameAsDeliveryAddress", String.valueOf(isSameAsDeliveryAddress));
                }
                else {
                    updateBundleWithBillingAddress(bundle);
                }
                query.setBundle(bundle);

                showLoadingDialog(true);
                switch (mSelectedPaymentMode) {

                    case "NET BANKING":
                    case "CASH_CARD":
                        controller.placeOrderForModeNetBanking(query);
                        break;

                    case "DEBIT CARD":
                        controller.placeOrderForModeDebitCard(query);
                        break;

                    case "CREDIT CARD":
                        controller.placeOrderForModeCreditCard(query);
                        break;
                    default:
                        //Do nothing here
                        break;
                }
            }
        }
    }

    /**
     * Places cheque, COD and wallet-only orders without a gateway. The bundle carries the SMS
     * number, wallet use and billing as in placeOrderForOnlineMode, and "NONE" is sent as a
     * wallet-only order.
     */
    private void placeOrderForDirectModes() {

        Bundle bundle = new Bundle();
        bundle = addSmsNumberToBundle(bundle);
        bundle.putString("isUsingWallet", String.valueOf(isSelectedUseMyWallet));
        if (isSameAsDeliveryAddress) {
            bundle.putString("isSameAsDeliveryAddress", String.valueOf(isSameAsDeliveryAddress));
        }
        else {
            updateBundleWithBillingAddress(bundle);
        }

        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);

        showLoadingDialog(true);
        switch (mSelectedPaymentMode) {

            case "COD":
                controller.placeOrderForModeCOD(query);
                break;

            case "CHEQUE":
                controller.placeOrderForModeCheque(query);
                break;

            case "NONE":
                //Wallet only Case
                controller.placeOrderForWalletOnlyMode(query);
                break;

            default:
                break;
        }
    }

    private Bundle addSmsNumberToBundle(Bundle bundle) {

        // Only a number of exactly ten characters is sent. Nine or eleven are dropped without
        // notice, even though onClickPayNow sends any non-empty text for verification.
        if(mSMSPhoneNumber.getText().length() == 10)  {
            bundle.putString(PARAMETER_IF_PHONE_NUMBER_CHANGED_SMS, String.valueOf(mSMSPhoneNumber.getText()));
        }
       return bundle;
    }

    private void placeOrderOnlyForWalletMode () {

    }

    /**
     * Flattens the billing address into keys such as region.isocode and country.isocode; with no
     * billing address the bundle comes back unchanged. Callers rely on the bundle being changed in
     * place and ignore the return value.
     */
    private Bundle updateBundleWithBillingAddress(Bundle bundle) {

        if (mBillingAddress != null) {
            bundle.putString("firstName", mBillingAddress.getFirstName());
            bundle.putString("lastName", mBillingAddress.getLastName());
            bundle.putString("phone", mBillingAddress.getPhone());

            bundle.putString("line1", mBillingAddress.getLine1());
            bundle.putString("line2", mBillingAddress.getLine2());
            bundle.putString("town", mBillingAddress.getTown());
            bundle.putString("postalCode", mBillingAddress.getPostalCode());
            bundle.putString("region.isocode", mBillingAddress.getRegion().getIsocode());
            bundle.putString("country.isocode", mBillingAddress.getCountry().getIsocode());
        }

        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){

        // On RESULT_OK, a payment result places the order and billing details are applied. A new
        // delivery address clears billing, its same-as flag and the terms tick, then refreshes
        // from the returned cart JSON or reloads from the server. A cancelled payment still goes
        // to placeOrderForOnlineMode, which acts only if a pg_result bundle came back.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_PAYMENT_ONLINE:
                    placeOrderForOnlineMode(intent);
                    break;

                case REQUEST_CODE_DELIVERY_ADDRESS:
                    mBillingAddress = null;
                    isSameAsDeliveryAddress = false;
                    cbTnC.setChecked(false);
                    if (intent != null) {
                        updateCartFromJson("cart_json", intent.getStringExtra("cart_json"), false);
                    } else {
                        populateData(null, null, false, null);
                    }
                    break;

                case REQUEST_CODE_BILLING_DETAILS:
                    if (intent != null) {
                        updateBillingAddressCriteria(intent);
                    }
                    break;
                default:
                    break;
            }
        }
        else if (resultCode == RESULT_CANCELED){

            switch (requestCode) {

                case REQUEST_CODE_PAYMENT_ONLINE:
                    placeOrderForOnlineMode(intent);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the same-as-delivery flag and a parcelable address from the "billing" bundle. If the
     * flag is off and no address came back, billing stays unknown, and updateBillingAddressView
     * changes nothing beyond the delivery-mode label.
     */
    private void updateBillingAddressCriteria(Intent intent) {

        //Extracting data from Bundle passed from Intent
        if (intent != null) {
            Bundle resultBundle = intent.getBundleExtra("billing");
            isSameAsDeliveryAddress = resultBundle.getBoolean("is_same_as_delivery", false);
            mBillingAddress = resultBundle.getParcelable("billing_address");

            updateBillingAddressView();
        }
    }

    /**
     * Listener callback in which isPlaceOreder true means COD was picked: the label turns to place
     * order and isSelectedCOD is set. If an online view exists, its selection is cleared and its
     * options toggled. The terms tick, the terms row and the pay button are then reset, so the
     * user must confirm again.
     */
    @Override
    public void updatePayNowButtontext(boolean isPlaceOreder) {
        if (btnPayNow != null) {
            if(isPlaceOreder){
                btnPayNow.setText(R.string.btn_label_place_order);
                isSelectedCOD = true;
            }
            else {
                btnPayNow.setText(R.string.btn_label_pay_now);
                isSelectedCOD = false;
            }
            if(viewPaymentModeOnline != null) {
                viewPaymentModeOnline.clearSelection();
                viewPaymentModeOnline.toggleOnlineOptions(isPlaceOreder);
                cbTnC.setChecked(false);
                containerTermsAndCondition.setVisibility(View.GONE);
                btnPayNow.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of updatePayNowButtontext for the COD view. isOnline true means an online option was
     * picked, so the label turns to pay now and isSelectedCOD is cleared. An existing COD view is
     * cleared and toggled, and the terms row and pay button are reset.
     */
    @Override
    public void updateCodCheckView(boolean isOnline) {
        if (btnPayNow != null) {
            if(isOnline){
                btnPayNow.setText(R.string.btn_label_pay_now);
                isSelectedCOD = false;
            }
            else {
                btnPayNow.setText(R.string.btn_label_place_order);
                isSelectedCOD = true;
            }
            if(viewPaymentModeCod != null ) {
                viewPaymentModeCod.clearSelection();
                viewPaymentModeCod.toggleChequeCod(isOnline);
                cbTnC.setChecked(false);
                containerTermsAndCondition.setVisibility(View.GONE);
                btnPayNow.setEnabled(false);
            }
        }
    }

    @Override
    public void generateOtpPasscode() {
        generateOTP();
    }

    /**
     * Sends the entered OTP for checking, and the answer arrives in onReceiveResult as
     * METHOD_AUTHENTICATE_OTP. generateOTP below likewise gets its answer as METHOD_GENERATE_OTP.
     */
    @Override
    public void onRecieveOtp(String otpText) {
        Bundle bundle = new Bundle();
        bundle.putString("otpCode", otpText);
        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);
        showLoadingDialog(true);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_AUTHENTICATE_OTP, query, this, true, false);
    }

    private void generateOTP() {
        showLoadingDialog(true);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GENERATE_OTP, null, this, true, false);
    }


    /**
     * Sends the typed number under the shared phone key; no length check applies here.
     */
    private void runSMSNumberVerficationService() {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_IF_PHONE_NUMBER_CHANGED_SMS, String.valueOf(mSMSPhoneNumber.getText()));
        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);
        showLoadingDialog(true);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_SMS_NUMBER_VERIFICATION, query, this, true, false);
    }

    /**
     * REST replies land here, and the loading dialog is hidden first. For OTP checks, an isMatch
     * of the string "true" marks the OTP verified in the COD view, and any other answer shows the
     * server's error text. A generated OTP enables the COD view's entry field. SMS verification
     * code 1 opens the confirmation, and any other code shows an invalid-number toast.
     * viewPaymentModeCod must exist for both OTP cases.
     */
    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        showLoadingDialog(false);
        switch (webserviceEnumMethod) {
            case METHOD_AUTHENTICATE_OTP:
                String response = restLoaderResponse.getData();
                CodOtp otpAuthenticate = JsonUtils.fromJson(response, CodOtp.class);
                if(otpAuthenticate.getIsMatch().equals("true")) {
                    viewPaymentModeCod.setOTPTextView(true);
                }
                else {
                    Toast.makeText(this, otpAuthenticate.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case METHOD_GENERATE_OTP:
                viewPaymentModeCod.setOtpEditTextEnabled(true);
                break;
            case METHOD_GET_SMS_NUMBER_VERIFICATION:
                if(restLoaderResponse.getCode() == 1) {
                    openConfirmationDialog();
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.error_invalidPhoneNumber), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
