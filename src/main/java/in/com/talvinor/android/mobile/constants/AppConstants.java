/*
 * Holds string keys, text values and numeric limits shared across the app, grouped into nested
 * classes by subject. The subjects are payment modes, preference keys and statuses, database and
 * column names, bundle extras, request parameters, JSON keys, response values and order-list
 * types. Each string matches only its exact text and case. If a value is changed after data has
 * been stored or sent under it, the old data no longer matches.
 */
package in.com.talvinor.android.mobile.constants;

public class AppConstants {
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * This is a boxed Integer rather than an int, so it is not a compile-time constant. It cannot
     * be a switch case label and is read at runtime instead of being inlined into callers.
     */
    public static final Integer QUERY_PAGE_SIZE = 20;
    public static final String SHARE_APP_URL = "http://bit.ly/1WxJ4vg";
    public static final int MAX_PREVIOUS_SEARCHES = 10;
    /**
     * If passed to ViewPager.setOffscreenPageLimit, it keeps two pages alive on each side of the
     * current one.
     */
    public static final int VIEW_PAGER_PAGE_LIMIT = 2;
    /**
     * 5 * 1000 is computed as an int and widened at compile time to the long 5000.
     */
    public static final long BANNER_AUTOSCROLL_DELAY = 5 * 1000;
    /**
     * Unlike BANNER_AUTOSCROLL_DELAY, this plain 15 carries no multiplier, so the reading code
     * sets its unit.
     */
    public static final long HOME_PAGE_REFERESH_TIME = 15;
    public static final long PLP_LAUNCH_DELAY = 250;
    /**
     * The string ends at the id= query parameter, so it is a complete store address only after an
     * application id is appended.
     */
    public static final String RATE_US_URL = "http://play.google.com/store/apps/details?id=";
    public static final String HOME_DATA_KEY = "home_data_key";
    public static final String HELPER_PREF_FILE = "helper_pref_file";
    public static final String INTENT_ACTION_OPEN_WEB_VIEW = "webview";
    public static final String INTENT_ACTION_OPEN_WEB_VIEW_TITLE = "webview_title";
    public static final String INTENT_ACTION_POLICY = "policy";
    /**
     * Kept as a String so the leading zeros survive; as an int it would be 0.
     */
    public static final String ADBNO_FOR_PICK_FROM_DEALER = "0000";
    public static final String SPACE = " ";
    /**
     * This is the same text as JSONResponseConstants.RESPONSE_SUCCESS.
     */
    public static final String SUCCESS = "success";
    public static final int MAX_LENGTH_MOB_NO = 10;
    /**
     * Both spellings are lower case, so an exact equals against "N/A" matches neither. Only
     * equalsIgnoreCase, or lower-casing the input first, would match.
     */
    public static final String NA_TYPE_1 = "na";
    public static final String NA_TYPE_2 = "n/a";
    public static final String CHOSE_ONE = "choose one";
    public static final String PICK = "pick";
    public static final String SHIP = "ship";
    public static final String CHECKOUT_CONTROLLER = "CHECKOUT_CONTROLLER";
    public static final String NEW_LINE_SEPARATOR = "\n";

    /**
     * Joining entries 1 and 3 with this gives "1_3". Splitting on it recovers the entries only if
     * none of them contains an underscore.
     */
    public static final String SEPARATOR_GIFT_ENTRIES = "_";

    public static final String INTENT_ACTION_SERVER_ERROR = "action_server_error";
    public static final String INTENT_ACTION_NETWORK_ERROR = "action_network_error";
    public static final String INTENT_ACTION_FINISH_PLP = "finish_plp";

    /**
     * Each filter action names one of the tables in DBConstants, but the strings differ
     * (filter_best_seller versus best_seller), so one cannot stand in for the other.
     */
    public static final String INTENT_ACTION_TABLE_BEST_SELLER = "filter_best_seller";
    public static final String INTENT_ACTION_TABLE_NEW_ARRIVAL = "filter_new_arrival";
    public static final String INTENT_ACTION_TABLE_STATIC_BANNER = "filter_table_banner";
    public static final String INTENT_ACTION_TABLE_OPTION_BANNER = "filter_table_option_banner";
    public static final String INTENT_ACTION_TABLE_CAROUSEL_BANNER = "filter_table_carousel_banner";
    public static final String INTENT_ACTION_TABLE_GLOBAL_CATEGORY = "filter_global_category";
    public static final String INTENT_ACTION_TABLE_NOW_TRENDING = "filter_now_trending";

    /**
     * This is an inner class, not a static one, yet AppConstants.PaymentModeConstants.MODE_COD
     * needs no instance. Static final String fields set from literals are compile-time constants,
     * which inner classes may declare. The same holds for every nested class below.
     */
    public class PaymentModeConstants {
        /**
         * The formats are mixed: a space in CREDIT CARD, an underscore in CASH_CARD and mixed case
         * in Online Banking. Each matches only exactly as written.
         */
        public static final String MODE_CREDIT_CARD = "CREDIT CARD";
        public static final String MODE_DEBIT_CARD = "DEBIT CARD";
        public static final String MODE_NET_BANKING = "NET BANKING";
        public static final String MODE_CASH_CARD = "CASH_CARD";
        public static final String MODE_CHEQUE = "CHEQUE";
        public static final String MODE_EMI = "EMI";
        public static final String MODE_ONLINE = "Online Banking";
        public static final String MODE_COD = "COD";
        public static final String MODE_NONE = "NONE";
    }

    public class SharePreferencesConstants {
        public static final String APP_VERSION = "app_version";
        /**
         * The stored key is this string, not the constant's name. Changing the string leaves any
         * id saved under the old key unread.
         */
        public static final String GCM_REG_ID = "gcm_red_id";

        /**
         * Six distinct lower-case status strings, so a stored status equals exactly one of them.
         */
        public static final String STATUS_DONE = "done";
        public static final String STATUS_NONE = "none";
        public static final String STATUS_NETWORK_ERROR = "network_error";
        public static final String STATUS_SERVER_ERROR = "server_error";
        public static final String STATUS_PENDING = "pending";
        public static final String STATUS_PROCESSING = "processing";
    }

    public class DBConstants {
        public static final String DATABASE_NAME = "talvinor.db";
        /**
         * If passed to SQLiteOpenHelper, raising this makes existing installs run onUpgrade.
         */
        public static final int DATABASE_VERSION = 3;

        public static final String TABLE_BEST_SELLER = "best_seller";
        public static final String TABLE_NOW_TRENDING = "now_trending";
        public static final String TABLE_NEW_ARRIVAL = "new_arrival";
        public static final String TABLE_GLOBAL_CATEGORY = "category";
        public static final String TABLE_GLOBAL_SUBCATEGORY = "sub_category";
        public static final String TABLE_BANNERS = "banners";
        public static final String TABLE_OPTION_BANNER = "option_banners";
        public static final String TABLE_CAROUSEL_BANNERS = "carousel_banners";

        /**
         * Columns take these names as written. Changing a value leaves tables that already exist
         * with the old column name.
         */
        public static final String COL_LINK = "link";
        public static final String COL_CODE = "code";
        public static final String COL_MEDIA = "media";
        public static final String COL_THUMBNAIL_URL = "thumnail_url";
        public static final String COL_PRICE = "price";
        public static final String COL_DISC_PRICE = "disc_price";
        public static final String COL_NAME = "name";
        public static final String COL_PERC_OFF = "per_off";
        public static final String COL_PRODUCTLISTING_URL = "productlisting_url";
        public static final String COL_BASE_PRODUCT_CODE = "baseProduct";

        /**
         * _id is the row-id column name that Android's CursorAdapter requires.
         */
        public static final String COL_CAT_ID = "_id";
        public static final String COL_CAT_TITLE = "title";
        /**
         * This is the same string as COL_MEDIA, so both constants name one column, media.
         */
        public static final String COL_CAT_MEDIA_URL = "media";

        /**
         * The _sub suffix keeps these names distinct from the category columns _id and title, so
         * both sets can appear in one query result without a clash.
         */
        public static final String COL_SUB_ID = "_id_sub";
        public static final String COL_SUB_FK = "foreign_key";
        public static final String COL_SUB_TITLE = "title_sub";
        public static final String COL_SUB_CODE = "code_sub";

        public static final String COL_IS_PDP = "is_pdp";
        public static final String COL_IS_LANDING = "is_landing";
        public static final String COL_IS_CATEGORY = "is_category";
    }

    public class BundleConstants {
        /**
         * A bundle value put under one of these keys is found only when read back with the
         * identical string.
         */
        public static final String BUNDLE_USER_PROFILE = "user_profile";
        public static final String BUNDLE_BASKET_DETAIL = "basketDetailsOrder";
        public static final String BUNDLE_ADDRESS_JSON = "address_json";
        public static final String BUNDLE_ADDRESS_TITLE = "address_title";
        public static final String BUNDLE_IS_SAME_AS_DELIVERY = "is_same_as_delivery";
        public static final String BUNDLE_BILLING = "billing";
        public static final String BUNDLE_BILLING_ADDRESS = "billing_address";
        public static final String BUNDLE_PAYMENT = "payment_bundle";
        public static final String BUNDLE_DELIVERY_MODE = "delivery_mode";
        public static final String BUNDLE_PAYMENT_MODE = "payment_mode";
        public static final String BUNDLE_CART_ORDER_JSON = "cart_order_json";
        public static final String BUNDLE_MSELECTED_PAYMETN_MODE = "BUNDLE_MSELECTED_PAYMETN_MODE";
        public static final String BUNDLE_CATEGORY = "category_type";
        public static final String BUNDLE_PRODUCT_CODE = "product_code";
        public static final String BUNDLE_CART_JSON = "cart_json";
        public static final String BUNDLE_ORDER_ID = "order_id";
        public static final String BUNDLE_GIFT_WRAP_ENTRIES = "gift_wrap_entries";
        public static final String BUNDLE_UPDATE_GIFT_WRAP_ENTRIES = "update_gift_wrap_entries";
        public static final String BUNDLE_STORE_NAME = "store_name";
        public static final String BUNDLE_STORE_DISPLAY_NAME = "store_display_name";
        public static final String BUNDLE_GUID = "guid";
        public static final String BUNDLE_CAN_SELECT_ADDRESS = "can_select_address";
        public static final String BUNDLE_IS_CHECK_CART_SERVICEABILITY = "is_check_cart_serviceability";
        public static final String BUNDLE_SEARCH = "search_string";
        public static final String BUNDLE_CATEGORY_CODE = "category_code";
        public static final String BUNDLE_URL = "url";
        public static final String BUNDLE_IS_CANCEL_ORDER = "is_cancel_order";
        public static final String BUNDLE_PROFILE = "profile";
        public static final String BUNDLE_IS_PICK_IN = "is_pick_in";
        public static final String BUNDLE_IS_PICK_IN_QUANTITY = "pick_in_quantity";
        public static final String BUNDLE_IS_PICK_IN_UPDATED_QUANTITY = "update_quantity";

        public static final String BUNDLE_SHOP_MORE_AMOUNT_FORMATED_VAL = "bundle_shop_more_amount_fromated_val";
        public static final String BUNDLE_SHOP_MORE_AMOUNT_ABS_VAL = "bundle_shop_more_amount_abs_val";
        /**
         * This is the same text as ParameterKeys.PARAMETER_SHIP_MODE.
         */
        public static final String BUNDLE_SHIP_MODE = "shipMode";
    }

    public class PAYMENT_GATEWAY {
        public static final String PAY_U = "pay_u";
    }

    public class ParameterKeys {
        public static final String PARAMETER_PRODUCTCODE = "productCode";
        public static final String PARAMETER_MOBILE_NO = "mobileNo";
        public static final String PARAMETER_OTPCODE = "otpCode";
        /**
         * This has the same value as PARAMETER_ADD_PHONE, so both constants produce a parameter
         * named phone.
         */
        public static final String PARAMETER_PHONE = "phone";
        public static final String PARAMETER_VOUCHER_CODE = "voucherCode";
        public static final String PARAMETER_PRODUCT_PRICE = "productPrice";
        public static final String PARAMETER_ENTRY_NUMBER = "entryNumber";
        public static final String PARAMETER_DELIVERY_MODE = "deliveryMode";
        public static final String PARAMETER_USE_WALLET = "isUsingWallet";
        public static final String PARAMETER_PAYBACK_CARD_NUMBER = "paybackCardNumber";
        public static final String PARAMETER_MESSAGE = "message";
        public static final String PARAMETER_EMAILID = "emailId";
        public static final String PARAMETER_PRICE = "notificationPrice";
        public static final String PARAMETER_NAME = "name";
        public static final String PARAMETER_ORDER_ID = "orderCode";
        public static final String PARAMETER_PRODUCT_RATING = "rating";
        public static final String PARAMETER_SUBMITTER_NAME = "alias";
        public static final String PARAMETER_TITLE = "headline";
        public static final String PARAMETER_DESCRIPTION = "comment";
        public static final String PARAMETER_CATEGORY = "category";
        public static final String PARAMETER_MEDIA_URL = "mediaUrl";
        public static final String PARAMETER_IS_SAME_AS_DELIVERY = "isSameAsDeliveryAddress";
        public static final String PARAMETER_CURRENT_USER_EMAIL_ID = "currentUserEmailId";
        /**
         * The parameter is sent as url, the same text as BundleConstants.BUNDLE_URL.
         */
        public static final String PARAMETER_PRODUCT_LINK = "url";
        public static final String PARAMETER_UPDATE_GIFT_ENTRIES = "updateGiftEntries";
        public static final String PARAMETER_GIFT_ENTRIES = "giftEntries";
        /**
         * The category code is sent under the key code, not categoryCode.
         */
        public static final String PARAMETER_CATEGORY_CODE = "code";
        public static final String PARAMETER_SHIP_MODE = "shipMode";

        public static final String PARAMETER_ADD_FNAME = "firstName";
        public static final String PARAMETER_ADD_LNAME = "lastName";
        public static final String PARAMETER_ADD_PHONE = "phone";
        /**
         * Each dotted key is one parameter name that contains a dot, sent exactly as written.
         */
        public static final String PARAMETER_ADD_REGION = "region.isocode";
        public static final String PARAMETER_ADD_COUNTRY = "country.isocode";
        public static final String PARAMETER_ADD_LINE1 = "line1";
        public static final String PARAMETER_ADD_LINE2 = "line2";
        public static final String PARAMETER_ADD_LINE3 = "line3";
        public static final String PARAMETER_ADD_TITLE = "titleCode";
        public static final String PARAMETER_ADD_POSTAL = "postalCode";
        public static final String PARAMETER_ADD_TOWN = "town";
        public static final String KEY_PIN_CODE = "pincode";
        public static final String KEY_ISO_CODE = "isocode";
    }

    public class JsonKeysConstants {
        public static final String JSON_KEY_IS_SERVICEABLE = "isServiceable";
        public static final String JSON_KEY_PRODUCT_IN_CART = "productInCart";
        /**
         * Key lookup is case-sensitive, so only the exact casing jsOnData matches.
         */
        public static final String JSON_KEY_ORDER_DATA = "jsOnData";
        public static final String JSON_KEY_IS_DEFAULT_ADDRESS = "defaultAddress";
        public static final String JSON_KEY_IS_MAKE_DEFAULT_ADDRESS = "makeDefault";
        public static final String JSON_KEY_DELIVERY_ADDRESS = "deliveryAddress";
        public static final String JSON_KEY_ADDRESSES = "addresses";
        public static final String JSON_KEY_ADDRESS_ID = "id";
        public static final String JSON_KEY_TITLES = "titles";
        public static final String JSON_KEY_REGION = "region";
    }

    public class JSONResponseConstants {

        public static final String RESPONSE_STATUS_CODE = "statusCode";
        public static final String RESPONSE_SUCCESS = "success";
        /**
         * This is the text true, not a boolean. It matches a status only after the status has been
         * read as a string.
         */
        public static final String RESPONSE_STATUS_TRUE = "true";
        public static final String RESPONSE_NO_STOCK = "noStock";
        public static final String RESPONSE_LOW_STOCK = "lowStock";
        public static final String RESPONSE_SERVICEABLE_NO_STOCK = "serviceableNoStock";
        public static final String RESPONSE_SERVICEABLE_LOW_STOCK = "serviceableLowStock";
        public static final String RESPONSE_MAX_ORDER_QUANTITY_EXCEEDED = "maxOrderQuantityExceeded";
        public static final String RESPONSE_TYPE_DUPLICATE_UID = "DuplicateUidError";
        /**
         * These are full message texts and match only identical wording and case.
         */
        public static final String RESPONSE_MESSAGE_BAD_CREDENTIALS = "Bad credentials";
        public static final String RESPONSE_MESSAGE_USER_DISABLED = "User is disabled";
        public static final String RESPONSE_CANCEL_RETURN_REFUND_AMOUNT = "amount";
    }

    public class OrderListConstants {
        public static final String ALL_ORDERS = "allOrders";
        public static final String RECENT_ORDERS = "recentOrders";
    }
}
