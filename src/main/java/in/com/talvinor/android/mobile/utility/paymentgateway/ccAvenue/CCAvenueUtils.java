/*
 * Supplies CCAvenue request field names, merchant values and return URLs, and turns a Bundle of
 * request fields into the encrypted request body. encryptPostData form-encodes the bundle through
 * encodePostBodyParams, then encrypts that text with the working key using AesCryptUtil. Every URL
 * is fixed from PaymentConstants.BASE_URL when the class loads.
 */
package in.com.talvinor.android.mobile.utility.paymentgateway.ccAvenue;

import android.os.Bundle;

import com.ccavenue.security.AesCryptUtil;

import in.com.talvinor.android.mobile.utility.paymentgateway.PaymentConstants;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

public class CCAvenueUtils {

    private static final String TAG = CCAvenueUtils.class.getName();

    /*
    * Organization parameters
    * */
    public static final String CCAVENUE_MERCHANT_ID = "YOUR_CCAVENUE_MERCHANT_ID";

    public static final String CCAVENUE_ACCESS_CODE = "YOUR_CCAVENUE_ACCESS_CODE";

    /**
     * Read only by encryptPostData, as the AesCryptUtil key.
     */
    private static final String CCAVENUE_WORKING_KEY = "YOUR_CCAVENUE_WORKING_KEY";

    /*
    * Server URL
    * */
    public static final String CCAVENUE_SERVER_URL =
        "https://secure.ccavenue.com/transaction/transaction.do?command=initiateTransaction";

    /*
    * Option for payment from CCAvenue.
    * */
    public static final String CCAVNENUE_PAYMENT_OPTION_DEBIT_CARD = "OPTDBCRD";

    public static final String CCAVNENUE_PAYMENT_OPTION_NET_BANKING = "OPTNBK";

    public static final String CCAVNENUE_CASH_CARD_OPTION = "OPTCASHC";

    /*
    * Request parameters
    * */
    public static final String REQUEST_KEY_ENCRYPTED_REQUEST = "encRequest";

    public static final String REQUEST_KEY_ACCESS_CODE = "access_code";

    public static final String REQUEST_KEY_MERCHANT_ID = "merchant_id";

    public static final String REQUEST_KEY_BILLING_EMAIL = "billing_email";

    public static final String REQUEST_KEY_BILLING_NAME = "billing_name";

    public static final String REQUEST_KEY_BILLING_ADDRESS = "billing_address";

    public static final String REQUEST_KEY_BILLING_CITY = "billing_city";

    public static final String REQUEST_KEY_BILLING_STATE = "billing_state";

    public static final String REQUEST_KEY_BILLING_COUNTRY = "billing_country";

    public static final String REQUEST_KEY_BILLING_TELEPHONE = "billing_tel";

    public static final String REQUEST_KEY_BILLING_ZIP = "billing_zip";

    public static final String REQUEST_KEY_AMOUNT = "amount";

    public static final String REQUEST_KEY_CURRENCY = "currency";

    public static final String REQUEST_KEY_ORDER_ID = "order_id";

    public static final String REQUEST_KEY_PAYMENT_OPTION = "payment_option";

    public static final String REQUEST_KEY_REDIRECT_URL = "redirect_url";

    public static final String REQUEST_KEY_CANCEL_URL = "cancel_url";

    public static final String REQUEST_KEY_LANGUAGE = "language";

    /**
     * Success, failure and cancel resolve to one saveResponse URL; as static finals they keep
     * whatever BASE_URL held when this class first loaded.
     */
    public static final String URL_CCAVNEUE_SUCCESS = PaymentConstants.BASE_URL + "/checkout/multi" +
            "/hop/ccavenue/saveResponse";
    public static final String URL_CCAVNEUE_FAILURE = PaymentConstants.BASE_URL + "/checkout/multi" +
            "/hop/ccavenue/saveResponse";
    public static final String URL_CCAVNEUE_CANCEL = PaymentConstants.BASE_URL + "/checkout/multi" +
            "/hop/ccavenue/saveResponse";
    /**
     * Same base, but the send/ccAvenue payment-method path rather than saveResponse.
     */
    public static final String URL_HYBRIS_FOR_CCAVENUE = PaymentConstants.BASE_URL +
            "/checkout/multi/payment-method/send/ccAvenue";

    /**
     * Form-encodes the bundle as key=value pairs joined by "&", in the bundle's key order. For
     * example, amount "10.00" and currency "INR" give "amount=10.00&currency=INR". A null bundle
     * gives "".
     */
    public static String encodePostBodyParams(Bundle parameters) {
        if (parameters == null) return "";
        StringBuilder encodedParams = new StringBuilder();
        Set<String> keys = parameters.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object parameter = parameters.get(key);
            // Only String values are written; any other type, such as an Integer amount, is
            // dropped with its key, so every field must be put as a String.
            if (parameter instanceof String) {
                String value = (String) parameter;
                try {
                    // Percent-encoding as UTF-8 turns "a b&c" into "a+b%26c", so a value cannot
                    // add an extra pair.
                    encodedParams.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // Every Java platform supports UTF-8, so this branch is not expected to run;
                    // it only logs.
                    LoggingUtils.e(TAG, "Error encoding \"" + key + "\" or \""
                            + parameter + "\" to UTF-8 ." + ex.getLocalizedMessage(), null);
                }
                // The separator follows a written pair only while keys remain, so the output never
                // starts with "&".
                if (iterator.hasNext())
                    encodedParams.append("&");
            }
        }
        return encodedParams.toString();
    }

    /**
     * Builds the encRequest value: the bundle form-encoded by encodePostBodyParams, then encrypted
     * with the working key. A null bundle, or one with no String values, is encrypted as an empty
     * string.
     */
    public static String encryptPostData(Bundle postBodyBundle) {
        String postBodyString = encodePostBodyParams(postBodyBundle);

        AesCryptUtil aesCryptUtil = new AesCryptUtil(
                CCAvenueUtils.CCAVENUE_WORKING_KEY);

        return aesCryptUtil.encrypt(postBodyString);
    }
}
