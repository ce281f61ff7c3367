/*
 * Binds the carousel's ViewPager and its page-indicator RadioGroup onto the target's fields
 * through ButterKnife's Finder, and nulls both on reset.
 */
package in.com.talvinor.android.mobile.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

/**
 *         This class implements butterKnife ViewInjector mechanism for view binding
 */
public class ViewHomeScreenCarouselBanners$$ViewInjector {
    /**
     * The casts assume the layout declares a ViewPager and a RadioGroup under these ids.
     */
    public static void inject(ButterKnife.Finder finder, ViewHomeScreenCarouselBanners target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vpCarouselBanners, "field 'vpCarouselBanners'");
        target.vpCarouselBanners = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.pageIndicatorGroup, "field 'pageIndicatorGroup'");
        target.pageIndicatorGroup = (RadioGroup) view;
    }

    /**
     * Clears both references so the target no longer holds the pager or the indicators.
     */
    public static void reset(ViewHomeScreenCarouselBanners target) {
        target.vpCarouselBanners = null;
        target.pageIndicatorGroup = null;
    }
}
