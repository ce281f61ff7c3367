/*
 * Sends the cart screen's server requests and turns the replies into outbox messages. Each public
 * request method starts one RESTLoader call with this object as observer, and onReceiveResult
 * switches on the web service enum and the response code. Loading the cart takes two calls:
 * loadServerCart first fetches the user profile, and only that reply (success or code 0) starts
 * loadCart, whose reply rebuilds mModel in populateCart. Update, delete and reload share state:
 * loadCart sends the delivery mode, ship mode and gift-entry values last stored by loadServerCart,
 * deleteEntry, updateCart or moveToWishList.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Bundle;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.UserProfile;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.Cart;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartItem;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrder;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartPromotion;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.query.Query;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryObjectId;
import in.com.talvinor.androidsdk.mobilesdk.query.QuerySingleProduct;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CartController extends Controller implements RESTLoaderObserver {

    /**
     * Message codes passed as the first argument of notifyOutboxHandlers; generic failures,
     * including every showErrorMessage call, use 0 instead of one of these.
     */
    public static final int MESSAGE_CART_UPDATED = 1;
    public static final int MESSAGE_CART_UPDATED_ERROR = 2;
    public static final int MESSAGE_SHOW_QUANTITY_DIALOG = 3;
    public static final int MESSAGE_ORDER_PLACED_RESPONSE = 4;
    public static final int MESSAGE_ORDER_PLACED_ERROR = 5;
    public static final int MESSAGE_CART_DELETE_ERROR = 6;
    public static final int MESSAGE_MOVE_TO_WISH_LIST_ERROR = 7;
    public static final int MESSAGE_CART_SERVICEABLE = 8;
    public static final int MESSAGE_CART_NON_SERVICEABLE = 9;
    public static final int MESSAGE_USE_MY_WALLET_SUCCESS = 10;
    public static final int MESSAGE_USE_MY_WALLET_FAILURE = 11;
    public static final int MESSAGE_USE_MY_WALLET_NETWORK_FAILURE = 12;
    public static final int MESSAGE_PAYBACK_APPLYSTATUS = 13;
    public static final int MESSAGE_PAYBACK_APPLYFAILURE = 14;
    public static final int MESSAGE_VOUCHER_CODE_APPLYSTATUS = 16;
    public static final int MESSAGE_VOUCHER_CODE_APPLYFAILURE = 17;
    public static final int MESSAGE_VOUCHER_CODE_REMOVESTATUS = 18;
    public static final int MESSAGE_VOUCHER_CODE_REMOVEFAILURE = 19;
    /**
     * Sent for every code 2 response except REQUEST_USE_MY_WALLET, with the response data as the
     * message object.
     */
    public static final int NETWORK_ERROR = 33;
    /**
     * Serves both as the RESTLoader context and as the context for every toast.
     */
    private Activity mContext;

    /**
     * Replaced by the parsed reply of the get-cart, voucher, payback and wish-list calls, so a
     * failed parse leaves it null.
     */
    private Cart mCart;
    private UserProfile mUserProfile;
    /**
     * Kept as text because it goes into a Bundle string; both this and mProductCode stay null
     * until setWishListProductDetails is called, and moveToWishList sends whatever they hold.
     */
    private String mWishListProductEntryNumber;
    private String mProductCode;
    private String mCartDeliveryMode;
    /**
     * Written by deleteEntry, updateCart, moveToWishList and both longer loadServerCart overloads,
     * and read by loadCart, so a reload after an update or delete sends that call's ship mode.
     */
    private String mShipMode;
    private String mGiftEntries;
    /**
     * Not reset by deleteEntry or updateCart, so while true every later loadCart resends
     * mGiftEntries until the next loadServerCart call changes it.
     */
    private boolean isUpdateGiftEntries;

    /**
     * The same list instance for the controller's lifetime; populateCart clears and refills it in
     * place, so anyone holding the list from getModel sees the new contents.
     */
    private List<CartItem> mModel;

    public CartController(Cart cart, Activity context) {
        mContext = context;
        mCart = cart;
        mModel = new ArrayList<CartItem>();
    }

    /**
     * Must be called before moveToWishList; the entry number is turned into text, for example 3
     * becomes "3".
     */
    public void setWishListProductDetails(int wishProductEntryNumber, String productCode) {
        mWishListProductEntryNumber = String.valueOf(wishProductEntryNumber);
        mProductCode = productCode;
    }

    public Cart getCart() {
        return mCart;
    }

    public void setCart(Cart cart) {
        mCart = cart;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
    }

    public List<CartItem> getModel() {
        return mModel;
    }

    /**
     * The ship mode is stored first because a successful delete reloads the cart through loadCart,
     * which sends it; the entry number goes out as a string object id.
     */
    public void deleteEntry(int cartEntryNum, String shipMode) {
        mShipMode = shipMode;
        QueryObjectId queryCart = new QueryObjectId();
        queryCart.setObjectId("" + cartEntryNum);
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_DELETE_PRODUCT_IN_CART,
                queryCart, this, true, false);
    }

    /**
     * On success the reply is checked for a quantity status and the cart is then reloaded with the
     * ship mode stored here.
     */
    public void updateCart(int cartEntryNumber, int quantity, String shipMode) {
        QueryCart queryCart = new QueryCart();
        queryCart.setCartEntryNumber(cartEntryNumber);
        queryCart.setQuantity(quantity);
        mShipMode = shipMode;
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_UPDATE_PRODUCT_IN_CART,
                queryCart, this, true, false);
    }

    /**
     * Sends the entry number and product code stored by setWishListProductDetails; the reply is
     * parsed as the new cart.
     */
    public void moveToWishList(String shipMode) {
        mShipMode = shipMode;
        QueryBundle queryBundle = new QueryBundle();
        Bundle bundle = new Bundle();
        bundle.putString("entryNumber", mWishListProductEntryNumber);
        bundle.putString("productCode", mProductCode);
        queryBundle.setBundle(bundle);
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_MOVE_TO_WISHLIST,
                queryBundle, this, true, false);
    }

    /**
     * Sends no gift entries and, through the three-argument overload, clears the ship mode.
     */
    public void loadServerCart(String deliveryModeCode) {
        loadServerCart(deliveryModeCode, null, false);
    }

    public void loadServerCart(String deliveryModeCode,
                               String giftEntries, boolean isUpdateEntries) {
        mCartDeliveryMode = deliveryModeCode;
        mGiftEntries = giftEntries;
        isUpdateGiftEntries = isUpdateEntries;
        // With the ship mode cleared, the following loadCart puts a null shipMode into its bundle.
        mShipMode = null;
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_PROFILE, null, this, true, false);
    }

    /**
     * Same as the three-argument overload except that the given ship mode is kept for loadCart.
     */
    public void loadServerCart(String deliveryModeCode,
                               String giftEntries, boolean isUpdateEntries, String shipMode) {
        mCartDeliveryMode = deliveryModeCode;
        mGiftEntries = giftEntries;
        isUpdateGiftEntries = isUpdateEntries;
        mShipMode = shipMode;
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_PROFILE, null, this, true, false);
    }

    /**
     * Reached from the profile reply on both success and code 0, and after every successful update
     * or delete, always with the values currently held in the fields.
     */
    private void loadCart() {
        QueryBundle query = new QueryBundle();
        Bundle bundle = new Bundle();
        bundle.putString("deliveryMode", mCartDeliveryMode);
        bundle.putString("shipMode", mShipMode);
        // The gift keys are added only when the flag is set, and then updateGiftEntries is always
        // the text "true".
        if (isUpdateGiftEntries) {
            bundle.putString("giftEntries", mGiftEntries);
            bundle.putString("updateGiftEntries", String.valueOf(isUpdateGiftEntries));
        }
        query.setBundle(bundle);
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_CART, query, this, true, false);
    }

    /**
     * The reply's boolean isServiceable decides between the serviceable and non-serviceable
     * messages.
     */
    public void checkCartServiceability(String pinCode, String isoCode) {
        QueryBundle query = new QueryBundle();
        query.setPinCode(pinCode);
        query.setIsoCode(isoCode);
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_IS_SERVICEABLE, query, this, true, false);
    }

    /**
     * Asks only for the STOCK option; the reply is used only when it parses into a product with
     * non-null stock.
     */
    public void loadQuantity(String productCode) {
        QuerySingleProduct query = new QuerySingleProduct();
        query.setProductCode(productCode);
        String[] options = {"STOCK"};
        query.setOptions(options);
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_PRODUCT_WITH_CODE, query, this, true, false);
    }

    /**
     * Like the payback and wallet calls, this sends a query built by the caller unchanged.
     */
    public void applyVoucherCode(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_APPLY_VOUCHER_CODE, query, this, true, false);
    }

    public void removeVoucherCode(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_REMOVE_VOUCHER_CODE, query, this, true, false);
    }

    public void applyPaybackCardNumber(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_APPLY_PAYBACK_CARD_NUMBER, query, this, true, false);
    }

    public void useMyWalletForOrderPayment(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_USE_MY_WALLET, query, this, true, false);
    }

    /**
     * All six place-order methods share one success case and one failure case in onReceiveResult.
     */
    public void placeOrderForModeCreditCard(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_MODE_CREDIT_CARD, query, this, true, false);
    }

    public void placeOrderForModeDebitCard(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_MODE_DEBIT_CARD, query, this, true, false);
    }

    public void placeOrderForModeNetBanking(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_MODE_NET_BANKING, query, this, true, false);
    }

    public void placeOrderForModeCOD(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_COD, query, this, true, false);
    }

    public void placeOrderForModeCheque(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_CHEQUE, query, this, true, false);
    }

    public void placeOrderForWalletOnlyMode(Query query) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_PLACE_ORDER_WALLET_ONLY_MODE, query, this, true, false);
    }

    /**
     * Code 1 with non-null data is handled per call, code 1 with null data shows the generic
     * error, code 0 sends a call-specific failure, and code 2 sends a network message; any other
     * code is ignored.
     */
    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        if (restLoaderResponse.getCode() == 1) {
            String jsonResult = restLoaderResponse.getData();
            if (jsonResult != null) {
                CartOrder cartOrder;
                switch (webserviceEnumMethod) {
                    case METHOD_GET_PROFILE:
                        // A profile that parses continues the chain to loadCart; a null parse ends
                        // it with the generic error.
                        mUserProfile = JsonUtils.fromJson(jsonResult, UserProfile.class);
                        if (mUserProfile != null) {
                            loadCart();
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case REQUEST_PLACE_ORDER_MODE_CREDIT_CARD:
                    case REQUEST_PLACE_ORDER_MODE_DEBIT_CARD:
                    case REQUEST_PLACE_ORDER_MODE_NET_BANKING:
                    case REQUEST_PLACE_ORDER_COD:
                    case REQUEST_PLACE_ORDER_CHEQUE:
                    case REQUEST_PLACE_ORDER_WALLET_ONLY_MODE:
                        cartOrder = JsonUtils.fromJson(jsonResult, CartOrder.class);
                        if (cartOrder != null) {
                            // An order counts as placed only when its code is non-blank; otherwise
                            // the order's status display text is sent as the error object.
                            if (StringUtils.isNotBlank(cartOrder.getCode())) {
                                notifyOutboxHandlers(MESSAGE_ORDER_PLACED_RESPONSE, 0, 0, cartOrder);
                            } else {
                                notifyOutboxHandlers(MESSAGE_ORDER_PLACED_ERROR, 0, 0, cartOrder.getStatusDisplay());
                            }
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case METHOD_UPDATE_PRODUCT_IN_CART:
                        try {
                            // The status code only picks a toast for exceeded maximum quantity or
                            // low stock; in every case the cart is reloaded afterwards.
                            JSONObject jsonObj = new JSONObject(jsonResult);
                            if (jsonObj.has("statusCode")) {
                                if (jsonObj.getString("statusCode").equalsIgnoreCase("maxOrderQuantityExceeded")) {
                                    ToastUtils.showToast(mContext, R.string.productDetails_maxquantityexceeded);
                                } else if (jsonObj.getString("statusCode").equalsIgnoreCase("lowStock")) {
                                    ToastUtils.showToast(mContext, R.string.productDetails_lowstockadded);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure also falls through, so the error toast and message 0
                            // are followed by a reload.
                            e.printStackTrace();
                            showErrorMessage();
                        }
                        // falls through: the cart is reloaded after an update as well
                    case METHOD_DELETE_PRODUCT_IN_CART:
                        loadCart();
                        break;
                    case REQUEST_IS_SERVICEABLE:
                        JSONObject resultObject;
                        try {
                            resultObject = new JSONObject(restLoaderResponse.getData());

                            if (resultObject != null) {
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, which ends in the catch with the availability toast and
                                // message 0.
                                boolean isServiceable = resultObject.getBoolean("isServiceable");
                                if (isServiceable) {
                                    notifyOutboxHandlers(MESSAGE_CART_SERVICEABLE, 0, 0, null);
                                } else {
                                    notifyOutboxHandlers(MESSAGE_CART_NON_SERVICEABLE, 0, 0, null);
                                }

                            } else {
                                ToastUtils.showToast(mContext, R.string.label_service_availability_exception);
                                notifyOutboxHandlers(0, 0, 0, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, R.string.label_service_availability_exception);
                            notifyOutboxHandlers(0, 0, 0, null);
                        }
                        break;
                    case REQUEST_USE_MY_WALLET:
                        // The raw JSON text is passed on unparsed for the receiver to read.
                        notifyOutboxHandlers(MESSAGE_USE_MY_WALLET_SUCCESS, 0, 0, jsonResult);
                        break;
                    case METHOD_GET_CART:
                        // The only path, together with the wish-list reply, that rebuilds mModel
                        // and the menu unit count before MESSAGE_CART_UPDATED.
                        mCart = JsonUtils.fromJson(jsonResult, Cart.class);
                        if (mCart != null) {
                            populateCart();
                            notifyOutboxHandlers(MESSAGE_CART_UPDATED, 0, 0, null);
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case METHOD_GET_PRODUCT_WITH_CODE:
                        Product product = JsonUtils.fromJson(restLoaderResponse.getData(), Product.class);
                        if (product != null && product.getStock() != null) {
                            notifyOutboxHandlers(MESSAGE_SHOW_QUANTITY_DIALOG, 0, 0, product);
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case METHOD_APPLY_VOUCHER_CODE:
                        // The voucher and payback replies replace mCart without calling
                        // populateCart, so mModel and the menu count stay as they were.
                        mCart = JsonUtils.fromJson(jsonResult, Cart.class);
                        if (mCart != null) {
                            notifyOutboxHandlers(MESSAGE_VOUCHER_CODE_APPLYSTATUS, 0, 0, null);
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case METHOD_REMOVE_VOUCHER_CODE:
                        mCart = JsonUtils.fromJson(jsonResult, Cart.class);
                        if (mCart != null) {
                            notifyOutboxHandlers(MESSAGE_VOUCHER_CODE_REMOVESTATUS, 0, 0, null);
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case METHOD_APPLY_PAYBACK_CARD_NUMBER:
                        mCart = JsonUtils.fromJson(jsonResult, Cart.class);
                        if (mCart != null) {
                            notifyOutboxHandlers(MESSAGE_PAYBACK_APPLYSTATUS, 0, 0, null);
                        } else {
                            showErrorMessage();
                        }
                        break;
                    case REQUEST_MOVE_TO_WISHLIST:
                        // Handled like the get-cart reply because this call returns the whole
                        // updated cart.
                        mCart = JsonUtils.fromJson(jsonResult, Cart.class);
                        if (mCart != null) {
                            populateCart();
                            notifyOutboxHandlers(MESSAGE_CART_UPDATED, 0, 0, null);
                        } else {
                            showErrorMessage();
                        }
                        break;
                }
            } else {
                showErrorMessage();
            }
        } else if (restLoaderResponse.getCode() == 0) {
            // Code 0 replies send call-specific failure codes; place-order failures also show a
            // toast and send 0.
            switch (webserviceEnumMethod) {
                case METHOD_GET_PROFILE:
                    // A failed profile fetch marks the user offline with an empty username and
                    // still loads the cart.
                    Hybris.setUserOnline(false);
                    Hybris.setUsername("");
                    loadCart();
                    break;
                case REQUEST_PLACE_ORDER_MODE_CREDIT_CARD:
                case REQUEST_PLACE_ORDER_MODE_DEBIT_CARD:
                case REQUEST_PLACE_ORDER_MODE_NET_BANKING:
                case REQUEST_PLACE_ORDER_COD:
                case REQUEST_PLACE_ORDER_WALLET_ONLY_MODE:
                case REQUEST_PLACE_ORDER_CHEQUE:
                    ToastUtils.showToast(mContext, R.string.error_message_server_place_order);
                    notifyOutboxHandlers(0, 0, 0, null);
                    break;
                case METHOD_UPDATE_PRODUCT_IN_CART:
                    // Unlike the other failures, this one carries an empty string instead of null.
                    notifyOutboxHandlers(MESSAGE_CART_UPDATED_ERROR, 0, 0, "");
                    break;
                case METHOD_DELETE_PRODUCT_IN_CART:
                    notifyOutboxHandlers(MESSAGE_CART_DELETE_ERROR, 0, 0, null);
                    break;
                case REQUEST_IS_SERVICEABLE:
                    notifyOutboxHandlers(0, 0, 0, null);
                    break;
                case REQUEST_USE_MY_WALLET:
                    notifyOutboxHandlers(MESSAGE_USE_MY_WALLET_FAILURE, 0, 0, null);
                    break;
                case METHOD_GET_CART:
                    // A failed cart fetch still sends MESSAGE_CART_UPDATED, leaving mCart and
                    // mModel unchanged.
                    notifyOutboxHandlers(MESSAGE_CART_UPDATED, 0, 0, null);
                    break;
                case METHOD_APPLY_VOUCHER_CODE:
                    notifyOutboxHandlers(MESSAGE_VOUCHER_CODE_APPLYFAILURE, 0, 0, null);
                    break;
                case METHOD_REMOVE_VOUCHER_CODE:
                    notifyOutboxHandlers(MESSAGE_VOUCHER_CODE_REMOVEFAILURE, 0, 0, null);
                    break;
                case METHOD_APPLY_PAYBACK_CARD_NUMBER:
                    notifyOutboxHandlers(MESSAGE_PAYBACK_APPLYFAILURE, 0, 0, null);
                    break;
                case REQUEST_MOVE_TO_WISHLIST:
                    notifyOutboxHandlers(MESSAGE_MOVE_TO_WISH_LIST_ERROR, 0, 0, null);
                    break;
            }
        } else if (restLoaderResponse.getCode() == 2) {
            // The wallet call gets its own network message; every other call gets NETWORK_ERROR,
            // both carrying the response data.
            switch (webserviceEnumMethod) {
                case REQUEST_USE_MY_WALLET:
                    notifyOutboxHandlers(MESSAGE_USE_MY_WALLET_NETWORK_FAILURE, 0, 0, restLoaderResponse.getData());
                    break;
                default:
                    notifyOutboxHandlers(NETWORK_ERROR, 0, 0, restLoaderResponse.getData());
                    break;
            }
        }
    }

    /**
     * Shows the entries error toast and sends message 0 with no object.
     */
    public void showErrorMessage() {
        ToastUtils.showToast(mContext, R.string.error_server_get_entries);
        notifyOutboxHandlers(0, 0, 0, null);
    }

    /**
     * Rebuilds mModel from mCart in this order: entries, potential product promotions, applied
     * order promotions, potential order promotions. Applied product promotions are not listed;
     * their text is copied onto entries.
     */
    public void populateCart() {
        mModel.clear();
        // A null cart, null entries or an empty entry list all leave mModel empty and set the menu
        // count to 0.
        if (mCart == null || mCart.getEntries() == null
                || mCart.getEntries().size() == 0) {
            MenuUtil.setCartUnitsCount(0);
        } else {
            if (mCart != null && mCart.getEntries() != null) {
                // Each product's thumbnail and listing data are filled in before the entries are
                // listed.
                for (CartEntry cartEntry : mCart.getEntries()) {
                    if (cartEntry.getProduct() != null) {
                        cartEntry.getProduct().populateThumnail();
                        cartEntry.getProduct().populateProductListing();
                    }
                }
            }

            for (CartEntry entry : mCart.getEntries()) {
                mModel.add(entry);
            }
            if (mCart.getAppliedProductPromotions() != null) {

                ArrayList<CartPromotion> appliedProductPromotionList = mCart.getAppliedProductPromotions();
                ArrayList<CartEntry> cartEntryList = mCart.getEntries();
                // For example, a promotion whose first consumed entry has order entry number 2
                // puts its description on the entry whose entryNumber is 2.
                for (int i = 0; i < appliedProductPromotionList.size(); i++) {
                    CartPromotion cartPromotion = appliedProductPromotionList.get(i);
                    // Only the first consumed entry of each promotion is matched.
                    int orderEntryNumber = cartPromotion.getConsumedEntries().get(0).getOrderEntryNumber();

                    for (int j = 0; j < cartEntryList.size(); j++) {
                        CartEntry cartEntry = cartEntryList.get(j);
                        if (cartEntry.getEntryNumber() == orderEntryNumber) {
                            cartEntry.setProductPromotionDescription(cartPromotion.getDescription());
                            // Stops at the first entry with a matching number, so at most one
                            // entry gets each description.
                            break;
                        }
                    }

                }
            }
            if (mCart.getPotentialProductPromotions() != null) {
                mModel.addAll(mCart.getPotentialProductPromotions());
            }
            if (mCart.getAppliedOrderPromotions() != null) {
                mModel.addAll(mCart.getAppliedOrderPromotions());
            }
            if (mCart.getPotentialOrderPromotions() != null) {
                mModel.addAll(mCart.getPotentialOrderPromotions());
            }
            // The menu count comes from the cart's own total items, not from the size of mModel.
            MenuUtil.setCartUnitsCount(mCart.getTotalItems());
        }
    }
}
