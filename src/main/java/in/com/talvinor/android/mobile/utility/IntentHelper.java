package in.com.talvinor.android.mobile.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that are not put in an Intent to the screen it starts, by key.
 */
public class IntentHelper {

    private static final Map<String, Object> mObjects = new HashMap<String, Object>();

    public static void addObjectForKey(Object object, String key) {
        mObjects.put(key, object);
    }
}
