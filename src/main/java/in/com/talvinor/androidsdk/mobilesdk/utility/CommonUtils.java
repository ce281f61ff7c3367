package in.com.talvinor.androidsdk.mobilesdk.utility;

import android.content.Context;

/**
 * Common helpers of the SDK.
 */
public class CommonUtils {

    private static Context mContext;

    /**
     * Keeps the application context for the SDK.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * @return the width of the display in pixels
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
