/*
 * Binds the six view fields of a CategoryLandingScreen to views found in a source object, and
 * clears them again. inject looks up each id through ButterKnife's Finder, casts the result to the
 * field's type and assigns it; reset sets the same six fields back to null.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.view.ViewHomeScreenCarouselBanners;
import in.com.talvinor.android.mobile.view.ViewHomeScreenProductCarousels;

public class CategoryLandingScreen$$ViewInjector {
  /**
   * findRequiredView is ButterKnife's lookup for a view that must exist; the quoted text names the
   * field in its error when the id is absent. Each cast must match the view type the layout
   * declares for that id.
   */
  public static void inject(ButterKnife.Finder finder, final CategoryLandingScreen target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchList, "field 'mSearchList'");
    target.mSearchList = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_errorstatus, "field 'tvErrorStatus'");
    target.tvErrorStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.containerMainView, "field 'containerMainView'");
    target.containerMainView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.viewCarouselBanners, "field 'viewCarouselBanners'");
    target.viewCarouselBanners = (ViewHomeScreenCarouselBanners) view;
    view = finder.findRequiredView(source, R.id.containerStaticBanners, "field 'containerStaticBanners'");
    target.containerStaticBanners = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewProductCarousel, "field 'viewCarouselProducts'");
    target.viewCarouselProducts = (ViewHomeScreenProductCarousels) view;
  }

  /**
   * Nulls exactly the fields inject sets, so the screen no longer holds references to the injected
   * views.
   */
  public static void reset(CategoryLandingScreen target) {
    target.mSearchList = null;
    target.tvErrorStatus = null;
    target.containerMainView = null;
    target.viewCarouselBanners = null;
    target.containerStaticBanners = null;
    target.viewCarouselProducts = null;
  }
}
