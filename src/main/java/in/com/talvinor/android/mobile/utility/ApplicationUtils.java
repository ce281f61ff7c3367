package in.com.talvinor.android.mobile.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and the soft keyboard.
 */
public class ApplicationUtils {

    /**
     * @param view  the view holding the keyboard; null hides it from the activity's window
     * @param flags flags of InputMethodManager.hideSoftInputFromWindow
     */
    public static void hideSoftKeyboard(Activity activity, View view, int flags) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    /**
     * @return the width of the screen in pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the height of the screen in pixels
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return dp in pixels of this device's screen
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * @return the height of the theme's action bar in dp, 0 when the theme gives none
     */
    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return Math.round(TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics)
                    / displayMetrics.density);
        }
        return 0;
    }
}
