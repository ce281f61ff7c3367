package in.com.talvinor.android.mobile.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects shared between screens in memory, by key (e.g. "CHECKOUT_CONTROLLER": the cart being
 * checked out).
 */
public class AppCache {

    private static final AppCache mInstance = new AppCache();
    private Map<String, Object> mValues = new HashMap<String, Object>();

    private AppCache() {
    }

    public static AppCache getInstance() {
        return mInstance;
    }

    public Object getValue(String key) {
        return mValues.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }
}
