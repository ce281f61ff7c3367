/*
 * Lists storefront calls, each with its HTTP verb, its path under the REST root and, for three
 * constants, a request type; RESTLoader reads these to build each URL and to choose between query
 * string and body. The constant itself is also the request's identity. RESTLoader compares it to
 * treat sign-in and sign-out specially, and hands it back to the observer with the response, which
 * is the only way a caller tells apart constants that share verb and path.
 */
package in.com.talvinor.androidsdk.mobilesdk;

/**
 * The web service methods of the storefront. Each carries its HTTP verb and its path relative to
 * the REST root (base URL + "/rest"); a {name} in the path is filled from the query parameter of
 * that name (a field of the Query or a key of a QueryBundle's bundle).
 */
public enum WebserviceMethodEnums {

    // Sign-in
    METHOD_LOGIN("POST", "/oauth/token"),
    /**
     * Shares its path with METHOD_LOGIN, for which RESTLoader adds the password grant fields and
     * stores the returned access_token; this verb instead makes RESTLoader drop that token once
     * the call ends, whether or not the server accepted it.
     */
    METHOD_LOGOUT("DELETE", "/oauth/token"),

    // Home, categories and search
    REQUEST_HOME_PAGE("GET", "/cms/homepage", "request_home_page"),
    REQUEST_GLOBAL_CATEGORIES("GET", "/categories", "request_global_categories"),
    REQUEST_COLOR_SWATCHES("GET", "/colorswatches", "request_color_swatches"),
    /**
     * {code} is filled from a parameter named code, so "shirts" gives
     * "/categories/shirts/landing"; a missing parameter leaves an empty segment,
     * "/categories//landing".
     */
    REQUEST_CATEGORY_LANDING_PAGE("GET", "/categories/{code}/landing"),
    METHOD_AUTO_COMPLETE("GET", "/products/suggestions"),
    METHOD_SPELLING_SUGGESTIONS("GET", "/products/suggestions/spelling"),
    METHOD_GET_PRODUCTS("GET", "/products/search"),
    METHOD_GET_NOTIFICATION_LIST("GET", "/notifications"),

    // Product
    METHOD_GET_PRODUCT_WITH_CODE("GET", "/products/{productCode}"),
    METHOD_EMAIL_FRIEND("POST", "/products/{productCode}/email-friend"),
    METHOD_SUBMIT_PRODUCT_REVIEW("POST", "/products/{productCode}/reviews"),
    /**
     * There is no placeholder, so as a GET every parameter, such as a QueryBundle's pin code, goes
     * into the query string.
     */
    REQUEST_PRODUCT_SERVICEABLE_AT_PDP("GET", "/serviceability"),

    // Cart
    METHOD_GET_CART("GET", "/users/current/carts/current"),
    METHOD_GET_CART_STATUS("GET", "/users/current/carts/current/status"),
    METHOD_ADD_PRODUCT_TO_CART("POST", "/users/current/carts/current/entries"),
    /**
     * Update and delete name the entry differently, {cartEntryNumber} here and {objectId} below,
     * so each needs the parameter under its own name.
     */
    METHOD_UPDATE_PRODUCT_IN_CART("PUT", "/users/current/carts/current/entries/{cartEntryNumber}"),
    METHOD_DELETE_PRODUCT_IN_CART("DELETE", "/users/current/carts/current/entries/{objectId}"),
    REQUEST_CHECK_CART_FOR_PRODUCT("GET", "/users/current/carts/current/products/{productCode}"),
    REQUEST_MOVE_TO_WISHLIST("POST", "/users/current/carts/current/entries/{entryNumber}/wishlist"),
    /**
     * Applying sends the voucher code in the POST body, while removing below puts it in the path,
     * where "SAVE 10" becomes "SAVE%2010".
     */
    METHOD_APPLY_VOUCHER_CODE("POST", "/users/current/carts/current/vouchers"),
    METHOD_REMOVE_VOUCHER_CODE("DELETE", "/users/current/carts/current/vouchers/{voucherCode}"),
    METHOD_APPLY_PAYBACK_CARD_NUMBER("POST", "/users/current/carts/current/payback"),
    REQUEST_IS_SERVICEABLE("GET", "/users/current/carts/current/serviceability"),
    REQUEST_USE_MY_WALLET("PUT", "/users/current/carts/current/wallet"),
    METHOD_SET_DELIVERY_ADDRESS("PUT", "/users/current/carts/current/addresses/delivery"),
    METHOD_STORES_ID_SET("PUT", "/users/current/carts/current/pickupstore"),

    // Checkout
    METHOD_GENERATE_OTP("POST", "/users/current/otp"),
    METHOD_AUTHENTICATE_OTP("POST", "/users/current/otp/verify"),
    METHOD_GET_SMS_NUMBER_VERIFICATION("POST", "/users/current/sms-verification"),
    REQUEST_PLACE_ORDER_MODE_CREDIT_CARD("POST", "/users/current/orders/credit-card"),
    REQUEST_PLACE_ORDER_MODE_DEBIT_CARD("POST", "/users/current/orders/debit-card"),
    REQUEST_PLACE_ORDER_MODE_NET_BANKING("POST", "/users/current/orders/net-banking"),
    REQUEST_PLACE_ORDER_COD("POST", "/users/current/orders/cod"),
    REQUEST_PLACE_ORDER_CHEQUE("POST", "/users/current/orders/cheque"),
    REQUEST_PLACE_ORDER_WALLET_ONLY_MODE("POST", "/users/current/orders/wallet"),

    // Orders
    METHOD_GET_ORDERS("GET", "/users/current/orders"),
    /**
     * Same verb and path as METHOD_GET_ORDERS, so equal parameters send the same request; only the
     * constant handed back to the observer tells the two apart.
     */
    METHOD_GET_ORDERS_RECENT("GET", "/users/current/orders"),
    METHOD_TRACK_ORDER("GET", "/orders/{orderCode}"),
    REQUEST_GET_CANCEL_ORDER_ENTRIES("GET", "/users/current/orders/{orderId}/cancellable-entries"),
    REQUEST_GET_RETURN_ORDER_ENTRIES("GET", "/users/current/orders/{orderId}/returnable-entries"),
    REQUEST_GET_CANCEL_REFUND_AMOUNT("POST", "/users/current/order-cancellations/refund-amount"),
    REQUEST_GET_RETURN_REFUND_AMOUNT("POST", "/users/current/order-returns/refund-amount"),
    REQUEST_GET_CANCEL_REFUND_SUBMIT("POST", "/users/current/order-cancellations"),
    REQUEST_GET_RETURN_REFUND_SUBMIT("POST", "/users/current/order-returns"),

    // Account
    METHOD_GET_PROFILE("GET", "/users/current"),
    METHOD_UPDATE_PROFILE("PUT", "/users/current"),
    METHOD_CHANGE_PASSWORD("PUT", "/users/current/password"),
    METHOD_GET_ADDRESSES("GET", "/users/current/addresses"),
    METHOD_CREATE_ADDRESS("POST", "/users/current/addresses"),
    METHOD_UPDATE_ADDRESS("PUT", "/users/current/addresses/{addressId}"),
    METHOD_DELETE_ADDRESS("DELETE", "/users/current/addresses/{addressId}"),
    METHOD_SET_DEFAULT_ADDRESS("PUT", "/users/current/addresses/{addressId}/default"),
    METHOD_REGIONS("GET", "/countries/{countryIsoCode}/regions"),
    METHOD_GET_WALLET_TRANSACTION_LIST("GET", "/users/current/wallet/transactions"),
    METHOD_GET_WISHLIST("GET", "/users/current/wishlists"),
    METHOD_ADD_TO_WISHLIST("POST", "/users/current/wishlist/entries"),
    METHOD_REMOVE_FROM_WISHLIST("DELETE", "/users/current/wishlist/entries/{productCode}"),

    // Stores
    METHOD_STORES("GET", "/stores"),
    /**
     * Same verb and path as METHOD_STORES, told apart only by the constant.
     */
    METHOD_STORES_FROM_LOCATION("GET", "/stores"),

    // Forms
    METHOD_GET_FEEDBACK("GET", "/feedback/categories"),
    METHOD_POST_FEEDBACK("POST", "/feedback"),
    REQUEST_TO_BE_A_DEALER("POST", "/dealer-requests");

    private String httpMethod;
    private String path;
    private String requestType;

    WebserviceMethodEnums(String httpMethod, String path) {
        // Leaves the request type null, so only the constants built with three arguments carry
        // one.
        this(httpMethod, path, null);
    }

    WebserviceMethodEnums(String httpMethod, String path, String requestType) {
        this.httpMethod = httpMethod;
        this.path = path;
        this.requestType = requestType;
    }

    /**
     * @return GET, POST, PUT or DELETE
     */
    public String getHttpMethod() {
        return httpMethod;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return the SharedPreferences key under which the status of this request is kept, or null
     * for the requests whose status is not kept
     */
    public String getRequestType() {
        return requestType;
    }
}
