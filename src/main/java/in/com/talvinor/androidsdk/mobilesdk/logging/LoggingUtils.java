package in.com.talvinor.androidsdk.mobilesdk.logging;

import android.content.Context;
import android.util.Log;

/**
 * Logging of the SDK and the app through {@link android.util.Log}.
 */
public class LoggingUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * @param context not needed for logging; callers may pass null
     */
    public static void e(String tag, String message, Context context) {
        Log.e(tag, message);
    }
}
