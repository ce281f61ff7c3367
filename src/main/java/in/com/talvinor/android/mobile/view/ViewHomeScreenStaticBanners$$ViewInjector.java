/*
 * Binds the banner container found in a source view to the banner view's field, failing with the
 * quoted field name if the id is missing; reset nulls it.
 */
package in.com.talvinor.android.mobile.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class ViewHomeScreenStaticBanners$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ViewHomeScreenStaticBanners target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpStaticBanners, "field 'vpStaticBanners'");
    target.vpStaticBanners = (LinearLayout) view;
  }

  public static void reset(ViewHomeScreenStaticBanners target) {
    target.vpStaticBanners = null;
  }
}
