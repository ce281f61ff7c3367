/*
 * Binds the five view fields of MyOrdersActivity (header text, sort spinner, orders pager and the
 * two tab buttons) by looking each one up by id in the given source. It also points each button's
 * click at the matching tab method on the activity. reset nulls those same five fields.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class MyOrdersActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.com.talvinor.android.mobile.activity.MyOrdersActivity target, Object source) {
    View view;
    // findRequiredView gets a description naming the field, and for the buttons also the method,
    // so a lookup failure can say which binding needed the missing view.
    view = finder.findRequiredView(source, R.id.tvHeader, "field 'tvHeader'");
    target.tvHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.spinnerSortBy, "field 'spinnerSortBy'");
    target.spinnerSortBy = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.vpOrders, "field 'vpOrders'");
    target.vpOrders = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.btnRecentOrders, "field 'btnRecentOrders' and method 'onclickRecentOrders'");
    target.btnRecentOrders = (android.widget.Button) view;
    // The DebouncingOnClickListener wrapper calls doClick, which runs the activity's recent-orders
    // handler; closely repeated taps are dropped by that wrapper.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclickRecentOrders();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAllOrders, "field 'btnAllOrders' and method 'onclickAllOrders'");
    target.btnAllOrders = (android.widget.Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onclickAllOrders();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  public static void reset(in.com.talvinor.android.mobile.activity.MyOrdersActivity target) {
    target.tvHeader = null;
    target.spinnerSortBy = null;
    target.vpOrders = null;
    target.btnRecentOrders = null;
    target.btnAllOrders = null;
  }
}
