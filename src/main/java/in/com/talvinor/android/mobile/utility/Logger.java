/*
 * Passes the app's debug messages, under the caller's tag, straight to LoggingUtils.d.
 */
package in.com.talvinor.android.mobile.utility;

import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

/**
 * Debug logging of the app.
 */
public class Logger {

    public static void logMessage(String tag, String message) {
        LoggingUtils.d(tag, message);
    }
}
