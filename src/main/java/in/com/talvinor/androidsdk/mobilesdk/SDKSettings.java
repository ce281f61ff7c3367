package in.com.talvinor.androidsdk.mobilesdk;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Static settings of the SDK. The values are held in memory, so they can be read before any
 * Context exists (static initialisers read the base URL).
 */
public class SDKSettings {

    /**
     * Storefront base URL without a trailing slash; the REST root is this URL plus "/rest".
     */
    public static final String KEY_WEB_SERVICES_BASE_URL = "web_services_base_url_preference";
    public static final String KEY_WEB_SERVICES_LANGUAGE = "web_services_language_preference";
    /**
     * Address of the card payment gateway's form, which card payments are posted to.
     */
    public static final String KEY_PAYU_SERVER_URL = "payu_server_url_preference";

    private static final Map<String, String> mSettings = new HashMap<String, String>();

    static {
        mSettings.put(KEY_WEB_SERVICES_BASE_URL, "http://127.0.0.1:8080");
        mSettings.put(KEY_WEB_SERVICES_LANGUAGE, "en");
        mSettings.put(KEY_PAYU_SERVER_URL, "https://secure.payu.in/_payment");
    }

    /**
     * @return the value of the setting, or null for an unknown key
     */
    public static synchronized String getSettingValue(String key) {
        return mSettings.get(key);
    }

    public static synchronized void setSettingValue(String key, String value) {
        mSettings.put(key, value);
    }

    /**
     * Reads the setting from the default shared preferences, falling back to the value held by
     * {@link #getSettingValue(String)} when the preferences have none.
     */
    public static String getSharedPreferenceString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, getSettingValue(key));
    }
}
