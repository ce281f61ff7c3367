package in.com.talvinor.androidsdk.mobilesdk.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import in.com.talvinor.androidsdk.mobilesdk.R;

/**
 * Every toast gets the background_toast drawable on its view before show() is called. A text
 * toast of an app that targets API level 30 or higher has no view and keeps the system's look.
 */
public class ToastUtils {

    public static void showToast(Context ctx, String toastText) {
        Toast toast = Toast.makeText(ctx, toastText, Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.background_toast);
        }
        toast.show();
    }

    public static void showToastCentre(Context ctx, String toastText) {
        Toast toast = Toast.makeText(ctx, toastText, Toast.LENGTH_LONG);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.background_toast);
        }
        // Centred with zero offsets and shown for LENGTH_LONG, unlike showToast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context ctx, int toastText) {
        showToast(ctx, toastText, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context ctx, int toastText) {
        showToast(ctx, toastText, Toast.LENGTH_LONG);
    }

    /**
     * toastText here is a string resource id, resolved through the context's resources.
     */
    public static void showToast(Context ctx, int toastText, int duration) {
        Toast toast = Toast.makeText(ctx, ctx.getResources().getString(toastText), duration);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.background_toast);
        }
        toast.show();
    }
}
