/*
 * Binds and unbinds the view fields of OrderListAdapter.OrderItemViewHolder for ButterKnife.
 * inject looks each view up by id through the Finder, which fails when a required view is absent,
 * and casts the view to the field's type. reset sets all four fields back to null so the holder no
 * longer refers to the row's views.
 */
package in.com.talvinor.android.mobile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class OrderListAdapter$OrderItemViewHolder$$ViewInjector {
    /**
     * The text passed with each id names the field, and it is used in the error reported when that
     * view is missing.
     */
    public static void inject(ButterKnife.Finder finder, final in.com.talvinor.android.mobile.adapter.OrderListAdapter.OrderItemViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.containerOrderListItem, "field 'containerOrderListItem'");
        target.containerOrderListItem = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tvOrderRef, "field 'tvOrderRef'");
        target.tvOrderRef = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvOfferedPrice, "field 'tvOrderStatus'");
        target.tvOrderStatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvAwbNumber, "field 'tvAwbNo'");
        target.tvAwbNo = (TextView) view;
    }

    public static void reset(in.com.talvinor.android.mobile.adapter.OrderListAdapter.OrderItemViewHolder target) {
        target.containerOrderListItem = null;
        target.tvOrderRef = null;
        target.tvOrderStatus = null;
        target.tvAwbNo = null;
    }
}
