/*
 * Shows the shopping cart screen, reloading the cart on every resume and redrawing the header,
 * entry list and totals footer whenever CartController posts a message to the Handler registered
 * in onCreate. User actions are forwarded to the controller, and most of them first show a loading
 * dialog that the matching reply message hides. These actions include quantity edits, deletes,
 * wish-list moves, voucher apply or remove, the payback number, the delivery mode and checkout.
 * Actions that need login start LoginActivity with a request code, and onActivityResult resumes
 * that action after an OK result. The isHomeDeliverySelect flag is shared by all of these paths
 * and decides whether "ship" or "pick" is sent with cart changes and passed to checkout.
 */
package in.com.talvinor.android.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.CartAdapter;
import in.com.talvinor.android.mobile.controller.CartController;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.listener.OnEditCartProductListener;
import in.com.talvinor.android.mobile.utility.AppCache;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.ServerResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.Cart;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The activity serves as the list screen for cart entries and as the Handler callback for
 * controller messages. It is also the OnEditCartProductListener that the CartAdapter calls for row
 * edits, deletes, gift wrap and wish-list moves.
 */
public class CartList extends BaseListActivity implements Handler.Callback, OnEditCartProductListener {

    /**
     * This is the android.R.id.list view, which receives the delivery-option header and the totals
     * footer as extra, non-selectable rows.
     */
    private ListView mLvCart;

    /**
     * The footer row holds the totals, discounts, voucher and payback fields and the shop and
     * checkout buttons. It stays hidden while the cart is empty or fails to render.
     */
    private LinearLayout mListFooterView;

    /**
     * Each label is shown or hidden together with its value, and only when the matching discount
     * is accepted as above zero.
     */
    private TextView mLblProductDiscount, mLblOrderDiscount;

    private TextView mValProductDiscount, mValOrderDiscount, mTvPaybackStatusMsg, mTvVoucherStatusMsg;

    private TextView mTvSubTotal, mTvDeliveryCharges, mTvTotalPriceWithTax, mTvGiftWrapMessage;
    
    /**
     * Shows the chosen dealer's company name, or the address's second line when there is no
     * company name, or the store name returned by PickInStoreActivity.
     */
    private TextView mTextDealerInformation;

    private Button mBtnVoucherCode, mBtnApplyPayback, mBtnCheckout, mBtnAddFromWishList;

    private EditText mEdVoucherCode, mEdPaybackNumber;

    /**
     * mBtnContinue is the empty-cart button and mBtnShop sits in the footer; both lead to
     * gotoHomeScreen.
     */
    private Button mBtnShop, mBtnContinue;

    /**
     * Header labels for the item count text and the formatted subtotal; the amount is hidden when
     * the cart has zero items.
     */
    private TextView mTvAmount, mTvQty;

    /**
     * Built in onCreate over controller.getModel(), so notifyDataSetChanged in updateCartView
     * redraws the rows from the controller's own list.
     */
    private CartAdapter mAdapter;

    /**
     * Renders the server's earn-points HTML wrapped in the two styling tags, with JavaScript
     * enabled in initializeViews.
     */
    private WebView mWvPaybackEarnPoints;

    /**
     * The checked states of these two radios are set explicitly, with the other one cleared, in
     * the click handler, in updateDeliveryOption and in onActivityResult.
     */
    private RadioButton mRadioHomeDelivery, mRadioPickFromDealer;
    
    /**
     * Opens PickInStoreActivity. It is shown only while pick-up applies, and its label switches
     * between find-store and change-dealer.
     */
    private TextView mBtnFindDealer;

    /**
     * Container for the go-home button, made visible only when the cart reports zero items.
     */
    private LinearLayout mContinueLinearLayout;

    /**
     * List header holding the delivery radios and the dealer text; it is visible only while the
     * cart has items.
     */
    private RelativeLayout mDeliveryOptionLayout;
    // NOTE: used as a flag to handle logic accordingly. need to check how we can get rid of this
    private boolean isHomeDeliverySelect = true;

    /**
     * Used only by hideSoftInputIfVisible, just before voucher and payback requests are sent.
     */
    private InputMethodManager imm;

    /**
     * Read once in onCreate and placed before the server HTML in updateCartFooterView.
     */
    private String mPaybackStylingStartTag;

    /**
     * Placed after the server HTML so the wrapped markup is closed.
     */
    private String mPaybackStylingEndTag;

    private Resources res;

    /**
     * Owns the Cart and the entry list the adapter shows. It is created in onCreate with an empty
     * Cart and refilled by loadServerCart on each resume.
     */
    private CartController controller;
    
    /**
     * The four request codes must stay distinct, because onActivityResult uses them to choose
     * which interrupted action to continue.
     */
    private static final int REQUEST_CHECK_IN = 111;
    
    private static final int REQUEST_MOVE_TO_WISHLIST = 112;
    
    private static final int REQUEST_SHOW_WISHLIST = 113;
    
    private static final int REQUEST_PICK_STORE = 114;
    
    private int wishListProductEntryNumber;

    private Intent intent;

    private static final String TAG = CartList.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list, true);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        res = getResources();
        mPaybackStylingStartTag = res.getString(R.string.paybackearn_html_starttag);
        mPaybackStylingEndTag = res.getString(R.string.paybackearn_html_endtag);
        initializeViews();
        controller = new CartController(new Cart(), this);
        // A Handler created here is bound to the main thread's looper, so controller messages
        // reach handleMessage on the UI thread, where views may be changed.
        controller.addOutboxHandler(new Handler(this));
        // The adapter is given the controller's model, so both read the same entry list.
        mAdapter = new CartAdapter(this, controller.getModel(), this);
        setListAdapter(mAdapter);
    }

    /**
     * Shows both "shop more for free delivery" banners when the cart's shop-more value parses
     * above zero, and hides them otherwise. For example, " 150.00 " trims and parses to 150.0, so
     * both banners appear with the formatted price. A null price keeps the value at 0 and hides
     * them. A null cart leaves the banners untouched. A non-numeric value throws here, and because
     * this runs inside updateCartView's try, the catch branch then applies.
     */
    private void updateShopMore() {
        Cart cart = controller.getCart();
        if (cart != null) {
            Price shopMorePrice = cart.getShopMoreForFreeDelivery();
            Double priveAbsVal = Double.valueOf(0);
            if (shopMorePrice != null) {
                priveAbsVal = Double.valueOf(shopMorePrice.getValue().trim());
            }
            if (priveAbsVal > 0) {
                View viewParentTop = findViewById(R.id.shop_more_top_header_cart_list);
                View viewParentBottom = findViewById(R.id.shop_more_bottom_footer_cart_list);
                viewParentTop.setVisibility(View.VISIBLE);
                viewParentBottom.setVisibility(View.VISIBLE);
                // The template is formatted with Locale.US and filled with the price's already
                // formatted value.
                String shopMore = String.format(Locale.US, getString(R.string.shope_more_than_x), shopMorePrice.getFormattedValue());
                // Both banners contain a view with the same tv_shop_x_more id, so each one is
                // looked up inside its own container rather than from the window.
                TextView tvShopMore = (TextView) findViewById(R.id.view_shop_more_top).findViewById(R.id.tv_shop_x_more);
                tvShopMore.setText(shopMore);
                TextView tvShopMore1 = (TextView) findViewById(R.id.view_shop_more_bottom).findViewById(R.id.tv_shop_x_more);
                tvShopMore1.setText(shopMore);
            } else {
                View viewParentTop = findViewById(R.id.shop_more_top_header_cart_list);
                View viewParentBottom = findViewById(R.id.shop_more_bottom_footer_cart_list);
                viewParentTop.setVisibility(View.GONE);
                viewParentBottom.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    private void initializeViews() {
        mTvQty = (TextView) findViewById(R.id.lbl_cart_quantity);
        mTvAmount = (TextView) findViewById(R.id.lbl_cart_total_price);

        mTvGiftWrapMessage = (TextView) findViewById(R.id.tvGiftWrapMessage);

        mLvCart = (ListView) findViewById(android.R.id.list);
        mLvCart.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        // Tapping either banner leads to the home screen.
        findViewById(R.id.shop_more_top_header_cart_list).setOnClickListener(btnClickListeners);
        findViewById(R.id.shop_more_bottom_footer_cart_list).setOnClickListener(btnClickListeners);
        mContinueLinearLayout = (LinearLayout) findViewById(R.id.containerButtonGoToHomePage);
        mBtnContinue = (Button) findViewById(R.id.btnGoToHomePage);
        mBtnAddFromWishList = (Button) findViewById(R.id.btn_add_from_wishlst);
        mBtnContinue.setOnClickListener(btnClickListeners);
        mBtnAddFromWishList.setOnClickListener(btnClickListeners);

        // setting the delivery option view
        mDeliveryOptionLayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cart_list_header_view, null);
        mTextDealerInformation = (TextView) mDeliveryOptionLayout.findViewById(R.id.textDealerName);
        mRadioHomeDelivery = (RadioButton) mDeliveryOptionLayout.findViewById(R.id.radioHomeDelivery);
        mRadioPickFromDealer = (RadioButton) mDeliveryOptionLayout.findViewById(R.id.radio_pick_up_from_dealer);
        mRadioHomeDelivery.setOnClickListener(btnClickListeners);
        mRadioPickFromDealer.setOnClickListener(btnClickListeners);
        mBtnFindDealer = (TextView) mDeliveryOptionLayout.findViewById(R.id.btnFindDealear);
        mBtnFindDealer.setOnClickListener(btnClickListeners);
        
     // inflate the footer view and set the object of defined views of custom views
        mListFooterView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cart_list_footer_view, null);
        mListFooterView.findViewById(R.id.layout_wishList).setOnClickListener(btnClickListeners);
        mTvVoucherStatusMsg = (TextView) mListFooterView.findViewById(R.id.tvVoucherStatus);
        mBtnVoucherCode = (Button) mListFooterView.findViewById(R.id.btnApplyCoupon);
        mBtnVoucherCode.setOnClickListener(btnClickListeners);
        mEdVoucherCode = (EditText) mListFooterView.findViewById(R.id.edVoucherCode);
        // The watcher keeps the apply/remove button's enabled state tied to whether the field has
        // text.
        mEdVoucherCode.addTextChangedListener(couponCodeTextWatcher);
        mWvPaybackEarnPoints = (WebView) mListFooterView.findViewById(R.id.wvPaybackEarnPoints);
        mWvPaybackEarnPoints.getSettings().setLoadsImagesAutomatically(true);
        mWvPaybackEarnPoints.getSettings().setJavaScriptEnabled(true);
        mWvPaybackEarnPoints.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mTvPaybackStatusMsg = (TextView) mListFooterView.findViewById(R.id.tvPayBackStatus);
        mBtnApplyPayback = (Button) mListFooterView.findViewById(R.id.btnApplyPayBack);
        mBtnApplyPayback.setOnClickListener(btnClickListeners);
        mEdPaybackNumber = (EditText) mListFooterView.findViewById(R.id.edPayBackNumber);
        // The watcher enables the payback apply button only for numbers of the expected length.
        mEdPaybackNumber.addTextChangedListener(paybackNumberTextWatcher);
        mBtnShop = (Button) mListFooterView.findViewById(R.id.btnShop);
        mBtnShop.setOnClickListener(btnClickListeners);
        mBtnCheckout = (Button) mListFooterView.findViewById(R.id.btnCheckOut);
        mBtnCheckout.setOnClickListener(btnClickListeners);
        mTvSubTotal = (TextView) mListFooterView.findViewById(R.id.tv_subTotal);
        mTvDeliveryCharges = (TextView) mListFooterView.findViewById(R.id.tv_deliveryCharges);
        mTvTotalPriceWithTax = (TextView) mListFooterView.findViewById(R.id.tv_totalPriceWithTax);
        // order discount view initializations
        mLblProductDiscount = (TextView) mListFooterView.findViewById(R.id.lbl_productDiscount);
        mValProductDiscount = (TextView) mListFooterView.findViewById(R.id.tv_productDiscountVal);

        mLblOrderDiscount = (TextView) mListFooterView.findViewById(R.id.lbl_orderDiscount);
        mValOrderDiscount = (TextView) mListFooterView.findViewById(R.id.tv_orderDiscountVal);
        // Header and footer start hidden until the first cart message arrives.
        mListFooterView.setVisibility(View.GONE);
        mDeliveryOptionLayout.setVisibility(View.GONE);
        // Passing false for isSelectable keeps taps on these rows from counting as list item
        // clicks.
        mLvCart.addFooterView(mListFooterView, null, false);
        mLvCart.addHeaderView(mDeliveryOptionLayout, null, false);
        // Initial find-dealer visibility follows the home-delivery radio's checked state as
        // declared in the layout.
        if (mRadioHomeDelivery.isChecked()) {
            mBtnFindDealer.setVisibility(View.GONE);
        } else {
            mBtnFindDealer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables apply only when the field holds exactly 16 characters; for example, 15 or 17
     * characters disable it. Spaces count toward the length here, but the click handler trims them
     * before sending.
     */
    TextWatcher paybackNumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            if (length == 16) {
                mBtnApplyPayback.setEnabled(true);
            } else {
                mBtnApplyPayback.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enables the voucher button whenever the field is non-empty. The watcher also fires on
     * setText, so updateCartFooterView writing an applied code re-enables the button, which lets
     * Remove be clicked on a locked field. Clearing the field disables it.
     */
    TextWatcher couponCodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            if (length == 0) {
                mBtnVoucherCode.setEnabled(false);
            } else {
                mBtnVoucherCode.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        populateData();
    }

    private void populateData() {
        // The dialog opened here is closed when handleMessage receives a cart message.
        showLoadingDialog(true);
        controller.loadServerCart(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case CartController.MESSAGE_CART_UPDATED: {
                // The cart is redrawn before the dialog is dismissed, so the user sees the updated
                // totals when it closes.
                updateCartView();
                showLoadingDialog(false);
                return true;
            }
            case CartController.MESSAGE_CART_UPDATED_ERROR: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), "Error while updating your cart " + (String) message.obj + " .. please try later");
                return true;
            }
            case CartController.MESSAGE_SHOW_QUANTITY_DIALOG:
                return true;
            case CartController.MESSAGE_CART_DELETE_ERROR: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), R.string.error_white_deleting_cartitem);
                return true;
            }
            case CartController.MESSAGE_MOVE_TO_WISH_LIST_ERROR:
            {    showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), R.string.errormsg_serverissue_wish_list);
                return true;
            }
            case CartController.MESSAGE_PAYBACK_APPLYSTATUS: {
                ServerResponse serverResponse = controller.getCart().getStatus();
                if (serverResponse != null) {
                    updatePayBackStatusMessage(serverResponse);
                }
                showLoadingDialog(false);
                return true;
            }
            case CartController.MESSAGE_PAYBACK_APPLYFAILURE: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), R.string.errormsg_paybackearn);
                return true;
            }
            case CartController.MESSAGE_VOUCHER_CODE_APPLYSTATUS: {
                ServerResponse serverResponse = controller.getCart().getStatus();
                if (serverResponse != null) {
                    updateVoucherCodeApplyStatusMessage(serverResponse);
                }
                showLoadingDialog(false);
                return true;
            }
            case CartController.MESSAGE_VOUCHER_CODE_APPLYFAILURE: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), R.string.servererrormsg_applyvoucher);
                // Clearing the field also disables the voucher button through
                // couponCodeTextWatcher until a new code is typed.
                mEdVoucherCode.setText("");
                return true;
            }
            case CartController.MESSAGE_VOUCHER_CODE_REMOVESTATUS: {
                ServerResponse serverResponse = controller.getCart().getStatus();
                if (serverResponse != null) {
                    updateVoucherCodeRemoveStatusMessage(serverResponse);
                }
                showLoadingDialog(false);
                return true;
            }
            case CartController.MESSAGE_VOUCHER_CODE_REMOVEFAILURE: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), R.string.servererrormsg_removevoucher);
                return true;
            }
            case CartController.NETWORK_ERROR: {
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), message.obj.toString());
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Redraws from the controller's cart, choosing the empty state when getTotalItems() is 0 and
     * the filled state otherwise. Any exception while rendering, such as a null cart or subtotal,
     * drops into the catch, which hides the same views as the empty branch. The adapter is
     * refreshed on every path.
     */
    private void updateCartView() {
        try {
            updateShopMore();
            // Every redraw clears the voucher status, so the voucher handlers below must set their
            // message after calling this method.
            mTvVoucherStatusMsg.setText("");
            mTvVoucherStatusMsg.setVisibility(View.GONE);

            if (controller.getCart().getTotalItems() == 0) {
                mTvAmount.setVisibility(View.GONE);
                mTvQty.setText(R.string.no_items_in_cart);
                mListFooterView.setVisibility(View.GONE);
                mTvGiftWrapMessage.setVisibility(View.GONE);
                mDeliveryOptionLayout.setVisibility(View.GONE);
                mContinueLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mContinueLinearLayout.setVisibility(View.GONE);
                mDeliveryOptionLayout.setVisibility(View.VISIBLE);
                updateDeliveryOption();
                mTvAmount.setVisibility(View.VISIBLE);
                mTvAmount.setText(controller.getCart().getSubTotal().getFormattedValue());
                // For example, a cart with 3 items puts 3 into the items_in_cart template.
                mTvQty.setText(String.format(getString(R.string.items_in_cart), controller.getCart().getTotalItems()));
                mListFooterView.setVisibility(View.VISIBLE);
                updateCartFooterView();
            }
        } catch (Exception e) {
            mTvAmount.setVisibility(View.GONE);
            mTvQty.setText(R.string.no_items_in_cart);
            mListFooterView.setVisibility(View.GONE);
            mTvGiftWrapMessage.setVisibility(View.GONE);
            mDeliveryOptionLayout.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the status with "true" ignoring case. A match shows green text with the server's
     * message or the default success string. Any other value shows red text with the server's
     * message or the default error string.
     */
    private void updatePayBackStatusMessage(ServerResponse serverResponse) {
        mTvPaybackStatusMsg.setVisibility(View.VISIBLE);
        if (serverResponse.getStatus().equalsIgnoreCase("true")) {
            mTvPaybackStatusMsg.setTextColor(res.getColor(R.color.app_color_green));
            if (serverResponse.getMessage() != null) {
                mTvPaybackStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvPaybackStatusMsg.setText(R.string.successmsg_paybackearn);
            }
        } else {
            mTvPaybackStatusMsg.setTextColor(res.getColor(R.color.app_color_red));
            if (serverResponse.getMessage() != null) {
                mTvPaybackStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvPaybackStatusMsg.setText(R.string.errormsg_paybackearn);
            }
        }
    }

    /**
     * On success the method calls populateCart and redraws before writing the message, because
     * updateCartView hides the status text. It then locks the field and relabels the button
     * Remove, so the next click, which finds the field disabled, sends a remove request. A failure
     * leaves the field editable.
     */
    private void updateVoucherCodeApplyStatusMessage(ServerResponse serverResponse) {
        if (serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("true")) {
            controller.populateCart();
            updateCartView();
            mTvVoucherStatusMsg.setVisibility(View.VISIBLE);
            mTvVoucherStatusMsg.setTextColor(res.getColor(R.color.app_color_green));
            if (serverResponse.getMessage() != null) {
                mTvVoucherStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvVoucherStatusMsg.setText(R.string.successmsg_voucher);
            }
            mEdVoucherCode.setEnabled(false);
            mBtnVoucherCode.setText(R.string.btn_label_remove);
        } else {
            mTvVoucherStatusMsg.setVisibility(View.VISIBLE);
            mTvVoucherStatusMsg.setTextColor(res.getColor(R.color.app_color_red));
            if (serverResponse.getMessage() != null) {
                mTvVoucherStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvVoucherStatusMsg.setText(R.string.errormsg_voucher);
            }
        }
    }

    /**
     * On success the field is unlocked and cleared, which also disables the button through the
     * watcher, and the label returns to Apply. The redraw again comes before the message so the
     * message is not cleared.
     */
    private void updateVoucherCodeRemoveStatusMessage(ServerResponse serverResponse) {
        if (serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("true")) {
            controller.populateCart();
            updateCartView();
            mTvVoucherStatusMsg.setVisibility(View.VISIBLE);
            mTvVoucherStatusMsg.setTextColor(res.getColor(R.color.app_color_green));
            if (serverResponse.getMessage() != null) {
                mTvVoucherStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvVoucherStatusMsg.setText(R.string.successmsg_voucherremoved);
            }
            mEdVoucherCode.setEnabled(true);
            mEdVoucherCode.setText("");
            mBtnVoucherCode.setText(R.string.btn_label_apply);
        } else {
            mTvVoucherStatusMsg.setVisibility(View.VISIBLE);
            mTvVoucherStatusMsg.setTextColor(res.getColor(R.color.app_color_red));
            if (serverResponse.getMessage() != null) {
                mTvVoucherStatusMsg.setText(serverResponse.getMessage());
            } else {
                mTvVoucherStatusMsg.setText(R.string.errormsg_voucherremoved);
            }
        }
    }

    /**
     * Syncs the delivery radios with the cart's pickup flag. When pickup is set and there is a
     * delivery address, it selects the dealer radio, sets the flag to false and shows the dealer
     * name. When pickup is set without an address, the radios and flag are left as they were, and
     * only the find-dealer button is shown. Without pickup, everything resets to home delivery.
     */
    private void updateDeliveryOption() {
        Cart cart = controller.getCart();
        if (cart.isPickup()) {
            CartDeliveryAddress cartAddress = controller.getCart().getDeliveryAddress();
            if (cartAddress != null) {
                isHomeDeliverySelect = false;
                mRadioPickFromDealer.setChecked(true);
                mBtnFindDealer.setText(getResources().getString(R.string.change_dealer));
                mRadioHomeDelivery.setChecked(false);
                if (cartAddress.getCompanyName() != null) {
                    mTextDealerInformation.setText(cartAddress.getCompanyName());
                }else
                {
                    mTextDealerInformation.setText(cartAddress.getLine2());
                }
                mTextDealerInformation.setVisibility(View.VISIBLE);
            }
            mBtnFindDealer.setVisibility(View.VISIBLE);
        } else {
        	isHomeDeliverySelect = true;
            mRadioPickFromDealer.setChecked(false);
            mBtnFindDealer.setText(getResources().getString(R.string.label_findstore));
            mRadioHomeDelivery.setChecked(true);
            mTextDealerInformation.setVisibility(View.GONE);
            mBtnFindDealer.setVisibility(View.GONE);
        }

    }
    
    /**
     * A null subtotal, delivery cost or total leaves the previous text in place. Discounts show
     * the raw getValue() with a minus sign rather than the formatted value, so "50.00" becomes
     * "-50.00". They appear only when StringUtil.isAmountValueGreaterThenZero accepts the value.
     */
    private void updateCartFooterView() {
        Cart cart = controller.getCart();
        if (cart.getSubTotal() != null) {
            mTvSubTotal.setText(cart.getSubTotal().getFormattedValue());
        }
        if (cart.getDeliveryCost() != null) {
            mTvDeliveryCharges.setText(cart.getDeliveryCost().getFormattedValue());
        }
        Price productDiscount = cart.getProductDiscounts();
        if (productDiscount != null && StringUtil.isAmountValueGreaterThenZero(productDiscount.getValue())) {
            mLblProductDiscount.setVisibility(View.VISIBLE);
            mValProductDiscount.setVisibility(View.VISIBLE);
            mValProductDiscount.setText("-" + productDiscount.getValue());
        } else {
            mLblProductDiscount.setVisibility(View.GONE);
            mValProductDiscount.setVisibility(View.GONE);
        }
        Price orderDiscount = cart.getOrderDiscounts();
        if (orderDiscount != null && StringUtil.isAmountValueGreaterThenZero(orderDiscount.getValue())) {
            mLblOrderDiscount.setVisibility(View.VISIBLE);
            mValOrderDiscount.setVisibility(View.VISIBLE);
            mValOrderDiscount.setText("-" + orderDiscount.getValue());
        } else {
            mLblOrderDiscount.setVisibility(View.GONE);
            mValOrderDiscount.setVisibility(View.GONE);
        }
        if (cart.getTotalPriceWithTax() != null) {
            mTvTotalPriceWithTax.setText(cart.getTotalPriceWithTax().getFormattedValue());
        }
        // Only the first applied voucher drives the field. A non-empty code locks the field and
        // sets the Remove label, and that locked state is what the btnApplyCoupon click later
        // checks to decide between apply and remove.
        if (cart.getAppliedVouchers() != null && cart.getAppliedVouchers().size() > 0 && cart.getAppliedVouchers().get(0) != null
                && !cart.getAppliedVouchers().get(0).getVoucherCode().equals("")) {
            mEdVoucherCode.setText(cart.getAppliedVouchers().get(0).getVoucherCode());
            mEdVoucherCode.setEnabled(false);
            mBtnVoucherCode.setText(R.string.btn_label_remove);
            mBtnVoucherCode.setBackgroundResource(R.drawable.selector_btn_black_highlighted);
        } else {
            mEdVoucherCode.setText("");
            mEdVoucherCode.setEnabled(true);
            mBtnVoucherCode.setText(R.string.btn_label_apply);
            mBtnVoucherCode.setBackgroundResource(R.drawable.selector_btn_black_highlighted);
        }
        if (cart.getPaybackCardNumber() != null && !cart.getPaybackCardNumber().equals("")) {
            mEdPaybackNumber.setText(cart.getPaybackCardNumber());
            // Moves the cursor to the end of the restored card number.
            mEdPaybackNumber.setSelection(cart.getPaybackCardNumber().length());
        } else {
            mEdPaybackNumber.setText("");
        }
        if (cart.getPaybackEarnHtml() != null && !cart.getPaybackEarnHtml().isEmpty()) {
            String payBackEarnHtml = mPaybackStylingStartTag + cart.getPaybackEarnHtml() + mPaybackStylingEndTag;
            mWvPaybackEarnPoints.setVisibility(View.VISIBLE);
            // The wrapped HTML is loaded with an empty base URL and no history entry, declared as
            // UTF-8 text/html.
            mWvPaybackEarnPoints.loadDataWithBaseURL("", payBackEarnHtml, "text/html", "utf-8", "");
        } else {
            mWvPaybackEarnPoints.setVisibility(View.GONE);
        }
    }

    @Override
    public void moveToWishList(final int cartProductPosition) {
        CartEntry cartEntry = (CartEntry) controller.getModel().get(cartProductPosition);
        if (null != cartEntry) {
            controller.setWishListProductDetails(cartEntry.getEntryNumber(), cartEntry.getProduct().getCode());
            if(Hybris.isUserLoggedIn()){
            	makeApiCallToMoveProductToWishList();
            }else if(!Hybris.isUserLoggedIn()){
            	launchLoginActivity(REQUEST_MOVE_TO_WISHLIST);
            }   
        }
    }

    private void makeApiCallToMoveProductToWishList() {
        showLoadingDialog(true);
        // Maps the delivery flag to "ship" for home delivery or "pick" for dealer pickup. The same
        // mapping is used for quantity edits, deletes and checkout.
        String shipMode = isHomeDeliverySelect ? "ship" : "pick";
		controller.moveToWishList(shipMode);
	}

	@Override
    public void onClickProductGiftWrap(int cartProductPositionNumber, View clickedView) {
        CheckBox giftCheckBox = (CheckBox) clickedView;
        if (giftCheckBox.isChecked()) {
            int totalQuantity = 1;
            Toast.makeText(this, getResources().getString(R.string.charge_for_item_gift_wrapped, totalQuantity), Toast.LENGTH_SHORT).show();  
        } else {
            mTvGiftWrapMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditProductQuantity(int cartProductPositionNumber, int productQuantity) {
        showLoadingDialog(true);
        CartEntry cartEntry = (CartEntry) controller.getModel().get(cartProductPositionNumber);
        if (cartEntry != null) {
        	String shipMode = isHomeDeliverySelect ? "ship" : "pick";
        	controller.updateCart(cartEntry.getEntryNumber(), productQuantity, shipMode);
        }
    }

    @Override
    public void onDeleteCartProduct(final int cartProductPositionNumber) {
        ConfirmationFragment exitDialog = ConfirmationFragment.newInstance(this, R.string.generic_title_confirm, R.string.delete_confirmation_message,
                new ConfirmationFragment.FragmentActionCallbackListener() {

                    @Override
                    public void onClickPositiveButton() {
                        showLoadingDialog(true);
                        CartEntry cartEntry = (CartEntry) controller.getModel().get(cartProductPositionNumber);
                        if (cartEntry != null) {
                        	String shipMode = isHomeDeliverySelect ? "ship" : "pick";
                            controller.deleteEntry(cartEntry.getEntryNumber(), shipMode);
                        }
                    }

                    @Override
                    public void onClickNegativeButton() {
                    }
                });
        exitDialog.show(getFragmentManager(), "delete_confirmation_fragment");
    }

    /**
     * A single listener serves every clickable view wired in initializeViews and dispatches on the
     * view id.
     */
    View.OnClickListener btnClickListeners = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnGoToHomePage:
                    gotoHomeScreen();
                    break;
                case R.id.shop_more_top_header_cart_list:
                case R.id.shop_more_bottom_footer_cart_list: {
                    gotoHomeScreen();
                    break;
                }
                case R.id.layout_wishList:
                case R.id.btn_add_from_wishlst: {
                	// Both the footer's wish-list row and the empty-cart button require login
                	// first, and REQUEST_SHOW_WISHLIST reopens the wish list once login returns
                	// OK.
                	if (!Hybris.isUserLoggedIn()) {
                		launchLoginActivity(REQUEST_SHOW_WISHLIST);
                    }else{
                    	intent = new Intent(getApplicationContext(), WishListActivity.class);
        				startActivity(intent);
                    }
                    break;
                }
                case R.id.btnApplyCoupon: {
                    // One button serves both actions. An enabled field means no voucher is
                    // applied, so the trimmed code is applied; a disabled field means one is
                    // applied, so a remove is sent. Both send the code under "voucherCode".
                    QueryBundle queryBundle = new QueryBundle();
                    Bundle bundle = new Bundle();
                    bundle.putString("voucherCode", mEdVoucherCode.getText().toString().trim());
                    queryBundle.setBundle(bundle);
                    hideSoftInputIfVisible();
                    showLoadingDialog(true);
                    if (mEdVoucherCode.isEnabled()) {
                        controller.applyVoucherCode(queryBundle);
                    } else {
                        controller.removeVoucherCode(queryBundle);
                    }
                    break;
                }
                case R.id.btnApplyPayBack: {
                    // The trimmed number is sent under "paybackCardNumber". The old status is
                    // cleared first so that only the reply's status is shown.
                    QueryBundle queryBundle = new QueryBundle();
                    Bundle bundle = new Bundle();
                    bundle.putString("paybackCardNumber", mEdPaybackNumber.getText().toString().trim());
                    queryBundle.setBundle(bundle);
                    hideSoftInputIfVisible();
                    mTvPaybackStatusMsg.setText("");
                    mTvPaybackStatusMsg.setVisibility(View.GONE);
                    showLoadingDialog(true);
                    controller.applyPaybackCardNumber(queryBundle);
                    break;
                }
                case R.id.btnShop: {
                    gotoHomeScreen();
                    break;
                }
                case R.id.btnCheckOut: {
                    // Rebuilds the gift-wrap string on each click by joining the adapter's entry
                    // numbers with "_"; for example, {1, 3} gives "1_3" and an empty set gives "".
                    // Checkout opens only when the user is logged in and the model is non-empty. A
                    // logged-out user goes to login with REQUEST_CHECK_IN, and a logged-in user
                    // with an empty model gets no action.
                    mGiftWrapEntries.setLength(0);
                    Set<Integer> giftWrapEntriesSet = mAdapter.getGiftWrapEntriesSet();
                    Iterator<Integer> itr = giftWrapEntriesSet.iterator();
                    while (itr.hasNext()) {
                        mGiftWrapEntries.append(itr.next());
                        if (itr.hasNext()) {
                            mGiftWrapEntries.append("_");
                        }
                    }
                    Logger.logMessage(TAG, "Gift Entries : " + mGiftWrapEntries.toString());
                    if (controller.getModel().size() > 0 && Hybris.isUserLoggedIn()) {
                        launchCheckoutActivity();
                    } else if (!Hybris.isUserLoggedIn()) {
                        launchLoginActivity(REQUEST_CHECK_IN);
                    }
                    break;
                }
                case R.id.radioHomeDelivery: {
                	// Switches to home delivery locally: it sets the flag, hides the dealer UI and
                	// clears the cart's pickup flag.
                	isHomeDeliverySelect = true;
                    mTextDealerInformation.setVisibility(View.GONE);
                    ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radioHomeDelivery)).setChecked(true);
                    ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radio_pick_up_from_dealer)).setChecked(false);
                    mBtnFindDealer.setVisibility(View.GONE);
                    controller.getCart().setPickup(false);
                    break;
                }
                case R.id.radio_pick_up_from_dealer: {
                	// The store picker opens only if the cart is not already set to pickup;
                	// changing an existing dealer goes through btnFindDealear instead. The flag
                	// switches to pickup at once, and a cancelled picker is undone in
                	// onActivityResult.
                	if (!controller.getCart().isPickup()) {
                        Intent intent = new Intent(getApplicationContext(), PickInStoreActivity.class);
                        startActivityForResult(intent, REQUEST_PICK_STORE);
                    }
                	isHomeDeliverySelect = false;
                    ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radioHomeDelivery)).setChecked(false);
                    ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radio_pick_up_from_dealer)).setChecked(true);
                    break;
                }
                case R.id.btnFindDealear: {
                	Intent intent = new Intent(getApplicationContext(), PickInStoreActivity.class);
                    startActivityForResult(intent, REQUEST_PICK_STORE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Filled on the checkout click and read by launchCheckoutActivity, including when checkout
     * starts later after login.
     */
    private StringBuilder mGiftWrapEntries = new StringBuilder("");

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and removes the activities above
     * it, and finish() closes the cart itself.
     */
    private void gotoHomeScreen() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The request code tells onActivityResult which action to continue once login returns.
     */
    private void launchLoginActivity(int requestAction) {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, requestAction);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == RESULT_OK){
    		switch (requestCode) {
			case REQUEST_CHECK_IN: {
				launchCheckoutActivity();
				break;
			}
			case REQUEST_MOVE_TO_WISHLIST: {
				makeApiCallToMoveProductToWishList();
				break;
			}
			case REQUEST_SHOW_WISHLIST: {
        		Intent intent = new Intent(getApplicationContext(), WishListActivity.class);
				startActivity(intent);
				break;
			}
			case REQUEST_PICK_STORE: {
				// An OK store-picker result must carry extras with the "store_name" entry, which
				// becomes the dealer text.
				Bundle extraData = data.getExtras();
				String dealerDescEntry = extraData.getString("store_name");
				mTextDealerInformation.setVisibility(View.VISIBLE);
				mTextDealerInformation.setText(dealerDescEntry);
				mBtnFindDealer.setText(getResources().getString(R.string.change_dealer));
				mBtnFindDealer.setVisibility(View.VISIBLE);
				controller.getCart().setPickup(true);
				break;
			}
			default:
				break;
			}
    	}else if (requestCode == REQUEST_PICK_STORE && !controller.getCart().isPickup()) {
    		isHomeDeliverySelect = true;
            mTextDealerInformation.setVisibility(View.GONE);
            ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radioHomeDelivery)).setChecked(true);
            ((RadioButton) mDeliveryOptionLayout.findViewById(R.id.radio_pick_up_from_dealer)).setChecked(false);
            mBtnFindDealer.setVisibility(View.GONE);
            controller.getCart().setPickup(false);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}


    /**
     * Passes the gift-wrap string, the ship mode and the update flag to checkout, plus the
     * shop-more values when the cart has them. It then resets the CHECKOUT_CONTROLLER cache entry
     * and empties the CHECKOUT preferences before starting. commit() writes synchronously, so the
     * preferences are already cleared when CheckoutActivity starts.
     */
    private void launchCheckoutActivity() {
        Intent intent = new Intent(getApplicationContext(), CheckoutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("gift_wrap_entries", mGiftWrapEntries.toString());
        bundle.putString("shipMode", isHomeDeliverySelect ? "ship" : "pick");
        bundle.putBoolean("update_gift_wrap_entries", true);
        Cart cart = controller.getCart();
        if (cart != null) {
            Price shopMorePrice = cart.getShopMoreForFreeDelivery();
            if (shopMorePrice != null) {
                bundle.putString("bundle_shop_more_amount_fromated_val", shopMorePrice.getFormattedValue());
                bundle.putString("bundle_shop_more_amount_abs_val", shopMorePrice.getValue());
            }
        }
        AppCache.getInstance().setValue("CHECKOUT_CONTROLLER", null);
        SharedPreferences prefs = getSharedPreferences("CHECKOUT", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void hideSoftInputIfVisible() {
        // The keyboard is hidden only when some view has focus, because its window token is needed
        // for the call.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
