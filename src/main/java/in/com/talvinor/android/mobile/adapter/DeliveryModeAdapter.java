/*
 * Shows each cart delivery mode as a radio-button row with its name, an optional description and a
 * formatted cost, and reports choices through a listener. Binding a selected mode calls
 * notifyDefaultDeliveryMode with its code, and a tap on a row calls updateDeliveryMode with that
 * row's code. Checked state comes only from each mode's selected flag, so what the rows show
 * follows the data each time they are bound.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryMode;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class DeliveryModeAdapter extends ArrayAdapter<CartDeliveryMode> {

    private static final String TAG = DeliveryModeAdapter.class.getName();

    private LayoutInflater mLayoutInflater;
    private ArrayList<CartDeliveryMode> mListDeliveryMode;
    private DeliveryModeListener mListener;

    public interface DeliveryModeListener {
        public void updateDeliveryMode(String deliverModeCode);
        public void notifyDefaultDeliveryMode(String code);
    }

    /**
     * The listener is not set here; setDefaultDeliveryModeListener must be called before a
     * selected mode is bound, because that path calls the listener without a null check.
     */
    public DeliveryModeAdapter(Context context, ArrayList<CartDeliveryMode> listDeliveryModes) {
        super(context, R.layout.itemview_delivery_mode, listDeliveryModes);
        mLayoutInflater = LayoutInflater.from(context);
        mListDeliveryMode = listDeliveryModes;
    }

    public void setDefaultDeliveryModeListener(DeliveryModeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        // Counts the held list directly.
        return mListDeliveryMode.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.itemview_delivery_mode, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mRBDeliveryMode = (RadioButton) convertView.findViewById(R.id.rbDeliveryMode);
            viewHolder.tvDeliveryModeCharges = (TextView) convertView.findViewById(R.id.tvDeliveryModeCharges);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CartDeliveryMode cartDeliveryMode = mListDeliveryMode.get(position);

        String description = cartDeliveryMode.getDescription();
        StringBuilder mode = new StringBuilder();
        // The label is the name alone, or "name - description" when the description is non-empty;
        // for example, name Standard with an empty description shows just Standard.
        mode.append(cartDeliveryMode.getName());
        if (!StringUtils.isEmpty(description)) {
            mode.append(" - ");
            mode.append(description);
        }

        viewHolder.mRBDeliveryMode.setText(mode);

        viewHolder.mRBDeliveryMode.setChecked(cartDeliveryMode.isSelected());
        if (cartDeliveryMode.isSelected()) {
            // Fires on every bind of the selected row, so the listener can be notified many times
            // as rows are redrawn or scrolled.
            mListener.notifyDefaultDeliveryMode(cartDeliveryMode.getCode());
        }
        if (cartDeliveryMode.getDeliveryCost() != null) {
        	viewHolder.tvDeliveryModeCharges.setVisibility(View.VISIBLE);
        	viewHolder.tvDeliveryModeCharges.setText(cartDeliveryMode.getDeliveryCost().getFormattedValue());
        } else {
        	viewHolder.tvDeliveryModeCharges.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The code is looked up by position at click time, from the list as it is
                    // then.
                    mListener.updateDeliveryMode(mListDeliveryMode.get(position).getCode());
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views, stored as the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        RadioButton mRBDeliveryMode;
        TextView tvDeliveryModeCharges;
    }

}
