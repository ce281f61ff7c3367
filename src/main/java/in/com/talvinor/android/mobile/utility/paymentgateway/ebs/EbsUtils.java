/*
 * Holds fixed account, group and key values for EBS payments and three return URLs, each built
 * once from PaymentConstants.BASE_URL when the class loads.
 */
package in.com.talvinor.android.mobile.utility.paymentgateway.ebs;

import in.com.talvinor.android.mobile.utility.paymentgateway.PaymentConstants;

public class EbsUtils {
    private static final String TAG = EbsUtils.class.getName();

    public static final int ACC_ID = 16146;

    public static final int GROUP_ID = 1496;

    public static final String SECRET_KEY = "YOUR_EBS_SECRET_KEY";

    /**
     * All three outcomes return to one saveResponse endpoint with site=talvinor, built from BASE_URL
     * when the class loads.
     */
    public static final String URL_SUCCESS = PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";
    /**
     * The same string as URL_SUCCESS and URL_CANCEL, and as the matching PayUUtils URLs, so every
     * outcome from either gateway lands on one path.
     */
    public static final String URL_FAILURE = PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";
    public static final String URL_CANCEL =  PaymentConstants.BASE_URL + "/checkout/multi/hop/payu" +
            "/saveResponse?site=talvinor";
}
