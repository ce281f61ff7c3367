/*
 * Shows each cancelled order entry as a row with product info, reason, status, quantity and a
 * fixed thumbnail. getView inflates cancel_detail_row only when no view is recycled, caches its
 * children in a ViewHolderProduct tag and fills them from items by position; getCount reports the
 * size of that same list.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CancelledOrderEntries;

import java.util.List;

public class CancelAdapter extends ArrayAdapter<CancelledOrderEntries> {

    Context context;
    /**
     * The same list given to ArrayAdapter, so getItem and getView read the same entries.
     */
    List<CancelledOrderEntries> items = null;
    private LayoutInflater mLayoutInflater;

    public CancelAdapter(Context context, List<CancelledOrderEntries> items) {
        super(context, R.layout.cancel_detail_row, items);
        this.items = items;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderProduct viewHolderProduct;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.cancel_detail_row, parent, false);
            viewHolderProduct = new ViewHolderProduct();
            viewHolderProduct.tvProductTitle = (TextView) convertView.findViewById(R.id.productInfo);
            viewHolderProduct.tvCancelReason = (TextView) convertView.findViewById(R.id.cancelReason);
            viewHolderProduct.tvCancelStatus = (TextView) convertView.findViewById(R.id.cancelstatus);
            viewHolderProduct.ivProduct = (ImageView) convertView.findViewById(R.id.cancelImage);
            viewHolderProduct.tvProductQuantity = (TextView) convertView.findViewById(R.id.cancelQty);
            convertView.setTag(viewHolderProduct);
        } else {
            viewHolderProduct = (ViewHolderProduct) convertView.getTag();
        }

        CancelledOrderEntries entries = items.get(position);

        viewHolderProduct.tvProductTitle.setText(entries.getProductInfo());
        // Labels are joined directly, so a null reason or status shows as "Reason : null" or
        // "Status : null".
        viewHolderProduct.tvCancelReason.setText("Reason : " + entries.getReason());
        viewHolderProduct.tvCancelStatus.setText("Status : " + entries.getStatus());
        // The text is joined before String.valueOf runs, so a quantity of 3 becomes "Quantity :
        // 3".
        viewHolderProduct.tvProductQuantity.setText(String.valueOf("Quantity : " + entries.getQuantity()));
        // No per-entry image is loaded; every row gets the same drawable.
        viewHolderProduct.ivProduct.setImageResource(R.drawable.no_image_thumnail);

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    class ViewHolderProduct {
        TextView tvProductTitle;
        TextView tvCancelReason;
        TextView tvProductQuantity;
        ImageView ivProduct;
        TextView tvCancelStatus;
    }
}
