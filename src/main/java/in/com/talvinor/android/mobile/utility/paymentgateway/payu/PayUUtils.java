/*
 * Collects PayU form field names, values, return URLs and hash settings, with two helpers for
 * building a payment request: encodePayUPostBody form-encodes a Bundle of fields, and
 * calculateHash gives a lowercase hex digest of a string. The server and return URLs are fixed
 * when the class loads.
 */
package in.com.talvinor.android.mobile.utility.paymentgateway.payu;

import android.os.Bundle;

import in.com.talvinor.android.mobile.utility.paymentgateway.PaymentConstants;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;

public class PayUUtils {

    private static final String TAG = PayUUtils.class.getName();

    // Parameters to be sent to PayU Server; its address is an SDK setting, read when the class loads
    public static final String PAYU_SERVER_URL = SDKSettings.getSettingValue(SDKSettings.KEY_PAYU_SERVER_URL);

    public static final String KEY_TXN_ID = "txnid";

    public static final String KEY_EMAIL = "email";

    public static final String KEY_PHONE = "phone";

    public static final String KEY_PRODUCT_INFO = "productinfo";

    public static final String KEY_FIRST_NAME = "firstname";

    public static final String KEY_URL_SUCCESS = "surl";

    public static final String KEY_URL_FAILURE = "furl";

    public static final String KEY_URL_CANCEL = "curl";

    public static final String KEY_KEY = "key";

    public static final String KEY_HASH = "hash";

    public static final String KEY_PG = "pg";

    public static final String KEY_SELECTED_PAYMENT_MODE = "payment_mode";

    /**
     * One saveResponse path for all three outcomes, identical to the EbsUtils return URLs.
     */
    public static final String URL_CANCEL =  PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";
    public static final String URL_FAILURE = PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";
    public static final String URL_SUCCESS = PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";

    //PayU specific parameters.
    public static final String KEY_PAYU_AMOUNT = "amount";

    public static final String KEY_UDF1 = "udf1";

    public static final String KEY_UDF2 = "udf2";

    public static final String KEY_UDF3 = "udf3";

    public static final String KEY_UDF4 = "udf4";

    public static final String KEY_UDF5 = "udf5";

    public static final String KEY_ENFORCE_PAY_METHOD = "enforce_paymethod";

    public static final String PG_RESULT = "pg_result";

    public static final String VALUE_PG_NB = "NB";

    public static final String VALUE_PG_CC = "CC";

    public static final String VALUE_PG_DC = "DC";

    //PayU specific hash value.
    public static final String VALUE_SALT = "YOUR_PAYU_SALT";

    public static final String VALUE_KEY = "YOUR_PAYU_MERCHANT_KEY";

    // Values for additional parameters
    public static final String VALUE_PRODUCT_INFO = "product_info";

    public static final String VALUE_PAYU_ENFORCE_METHOD_CREDIT_CARD = "creditcard";

    public static final String VALUE_PAYU_ENFORCE_METHOD_DEBIT_CARD = "debitcard";

    public static final String VALUE_PAYU_ENFORCE_METHOD_NET_BANKING = "netbanking";

    /**
     * For calculateHash; a SHA-512 digest is 64 bytes, written as 128 hex characters.
     */
    public static final String HASH_ALGORITHM = "SHA-512";

    /**
     * Form-encodes String and Float values as key=value pairs joined by "&", in the bundle's key
     * order, with UTF-8 percent-encoding; a null bundle gives "" and values of other types are
     * skipped with their key.
     */
    public static String encodePayUPostBody(Bundle parameters) {
        if (parameters == null) return "";
        StringBuilder encodedParams = new StringBuilder();
        Set<String> keys = parameters.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object parameter = parameters.get(key);
            String value = null;
            // String.valueOf writes 10.5f as "10.5"; Double and Integer values match neither check
            // and stay null.
            if (parameter instanceof Float) {
                value = String.valueOf(parameter);
            }
            if (parameter instanceof String) {
                value = (String) parameter;
            }
            if (value != null) {
                try {
                    encodedParams.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    LoggingUtils.e(TAG, "Error encoding \"" + key + "\" or \"" + parameter + "\" to UTF-8 ." + ex.getLocalizedMessage(), null);
                }
                // The separator follows a written pair only while keys remain, so a lone
                // "amount=10.5" has none.
                if (iterator.hasNext())
                    encodedParams.append("&");
            }
        }
        return encodedParams.toString();
    }

    /**
     * Hashes rawString with hashAlgorithm and returns lowercase hex, two characters per byte.
     * rawString must not be null; an algorithm the platform lacks gives an empty string, as
     * getInstance throws before anything is appended.
     */
    public static String calculateHash(String hashAlgorithm, String rawString) {
        // No charset is named, so the platform default decides the bytes of non-ASCII text.
        byte[] rawStringBytes = rawString.getBytes();
        MessageDigest algorithm;
        StringBuffer hexString = new StringBuffer();
        try {
            algorithm = MessageDigest.getInstance(hashAlgorithm);
            algorithm.reset();
            algorithm.update(rawStringBytes);
            byte[] messageDigest = algorithm.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0 to 255, so byte -1 gives "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                // Padding makes byte 10 give "0a", keeping every byte at exactly two characters.
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {

        }
        return hexString.toString();
    }
}
