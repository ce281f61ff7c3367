/*
 * Binds the option-banner container onto the target's mLinearLayout through ButterKnife's Finder,
 * and nulls it on reset.
 */
package in.com.talvinor.android.mobile.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

/**
 *         This class implements butterKnife ViewInjector mechanism for view binding
 */
public class ViewHomeScreenOptionBanners$$ViewInjector {
    /**
     * The cast assumes the layout declares a LinearLayout under this id.
     */
    public static void inject(ButterKnife.Finder finder, ViewHomeScreenOptionBanners target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewOptionLayout, "field 'mLinearLayout'");
        target.mLinearLayout = (LinearLayout) view;
    }

    public static void reset(ViewHomeScreenOptionBanners target) {
        target.mLinearLayout = null;
    }
}
