/*
 * Lists grouped orders, one row per order, showing the order code with its placed date, a status
 * line, and a tappable tracking ID from the order's first consignment. getView reuses rows through
 * an OrderItemViewHolder kept in the row's tag. Because a recycled row may still hold another
 * order's state, getView rebinds every view and click listener on each call. A row tap reports its
 * position to OnOrderItemClickListener, and a tap on the tracking ID reports the consignment.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.ConsignmentData;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.GroupedCartOrder;
import in.com.talvinor.androidsdk.mobilesdk.utility.DateUtil;

import java.util.List;

public class OrderListAdapter extends ArrayAdapter<GroupedCartOrder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<GroupedCartOrder> mListCartOrder;
    private OnOrderItemClickListener mListener;

    public OrderListAdapter(Context context, List<GroupedCartOrder> orderList, OnOrderItemClickListener listener) {
        super(context, R.layout.fragment_view_orderlist, orderList);
        this.mContext = context;
        this.mListCartOrder = orderList;
        this.mListener = listener;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderItemViewHolder orderItemViewHolder;
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.fragment_row_orderlist, parent, false);
            orderItemViewHolder = new OrderItemViewHolder();

            orderItemViewHolder.tvOrderRef = (TextView) convertView.findViewById(R.id.tvOrderRef);
            orderItemViewHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            orderItemViewHolder.tvAwbNo = (TextView) convertView.findViewById(R.id.tvAwbNumber);
            // The underline flag is added once, when the row is inflated, and stays on the row
            // when it is recycled.
            orderItemViewHolder.tvAwbNo.setPaintFlags(orderItemViewHolder.tvAwbNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            convertView.setTag(orderItemViewHolder);
        } else {
            orderItemViewHolder = (OrderItemViewHolder) convertView.getTag();
        }

        GroupedCartOrder groupedCartOrder = mListCartOrder.get(position);

        DateUtil.fromIso8601(groupedCartOrder.getPlaced());
        String orderTime = DateUtil.getFormattedDate(groupedCartOrder.getPlaced());

        // The code and the formatted date are joined with an HTML line break, so Html.fromHtml
        // renders them on two lines.
        orderItemViewHolder.tvOrderRef.setText(Html.fromHtml(groupedCartOrder.getCode() + "<br/>" + orderTime));
        orderItemViewHolder.tvOrderStatus.setText(groupedCartOrder.getStatusDisplay());

        List<ConsignmentData> awbConsignmentList=null;
        if(groupedCartOrder.getOrderData()!= null&&groupedCartOrder.getOrderData().getConsignments()!=null)
        {
            awbConsignmentList = groupedCartOrder.getOrderData().getConsignments();
        }

        // Clearing the listener first means a recycled row cannot keep the tap handler of an
        // earlier order that had a tracking ID when this order has none.
        orderItemViewHolder.tvAwbNo.setOnClickListener(null);

        // Missing order data, a missing consignment list or an empty list all hide the field with
        // INVISIBLE, which keeps its space in the layout.
        if (awbConsignmentList == null||awbConsignmentList.size()==0) {
            orderItemViewHolder.tvAwbNo.setText("");
            orderItemViewHolder.tvAwbNo.setVisibility(View.INVISIBLE);
        }else if (awbConsignmentList != null&&!awbConsignmentList.isEmpty()) {

            // Only the first consignment's tracking ID is shown, even when the order has several
            // consignments.
            final ConsignmentData consignmentData = awbConsignmentList.get(0);
            final OrderItemViewHolder holder = orderItemViewHolder;

            if(consignmentData.getTrackingID()==null)
            {
                orderItemViewHolder.tvAwbNo.setText("");
                orderItemViewHolder.tvAwbNo.setVisibility(View.INVISIBLE);
            }
            else {
                orderItemViewHolder.tvAwbNo.setVisibility(View.VISIBLE);
                orderItemViewHolder.tvAwbNo.setText(consignmentData.getTrackingID());
                orderItemViewHolder.tvAwbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the shown text is exactly "0000", the handler reports null; any other
                    // tracking ID reports the consignment itself.
                    if (holder.tvAwbNo.getText().equals("0000") ) {
                        mListener.onClicked(null);
                    } else if (consignmentData != null)
                        mListener.onClicked(consignmentData);
                }
               });
            }
        } else {
            orderItemViewHolder.tvAwbNo.setText("");
            orderItemViewHolder.tvAwbNo.setVisibility(View.INVISIBLE);
        }

        // position is captured on each bind, so a recycled row reports the position it currently
        // shows. A null listener ignores the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onOrderItemClick(position);
                }
            }
        });

        return convertView;
    }

    static class OrderItemViewHolder {

        @InjectView(R.id.containerOrderListItem)
        LinearLayout containerOrderListItem;

        @InjectView(R.id.tvOrderRef)
        TextView tvOrderRef;

        @InjectView(R.id.tvOfferedPrice)
        TextView tvOrderStatus;

        @InjectView(R.id.tvAwbNumber)
        TextView tvAwbNo;
    }

    /**
     * Implemented by whoever owns the adapter. onClicked can receive null, since the tracking ID
     * handler in getView passes null for "0000".
     */
    public interface OnOrderItemClickListener {
        void onOrderItemClick(int position);
        void onClicked(ConsignmentData consignmentData);
    }
}
