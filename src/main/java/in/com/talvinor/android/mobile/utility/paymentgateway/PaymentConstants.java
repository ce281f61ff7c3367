/*
 * Reads the shared server base address once from an SDK setting when the class loads, and appends
 * the save-info-display path to it.
 */
package in.com.talvinor.android.mobile.utility.paymentgateway;

import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;

public class PaymentConstants {

    public static final String BASE_URL =
            SDKSettings.getSettingValue("web_services_base_url_preference");
    public static final String URL_TRACK_BACK =  BASE_URL + "/checkout/multi/hop/saveInfoDisplay/";
}
