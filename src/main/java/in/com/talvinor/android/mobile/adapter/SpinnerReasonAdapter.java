/*
 * Feeds a spinner with reasons. ArrayAdapter inflates or recycles both the closed and the
 * drop-down rows, and this class then replaces each row's text with the reason's key.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.com.talvinor.androidsdk.mobilesdk.model.order.Reason;

import java.util.List;

/**
 * Cancel or return reasons, shown by their key. The roots of the item and drop-down layouts must
 * be TextViews.
 */
public class SpinnerReasonAdapter extends ArrayAdapter<Reason> {

    public SpinnerReasonAdapter(Context context, int resId, List<Reason> reasons) {
        super(context, resId, reasons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // super.getView has already set the item's toString(); this overwrites it with the key.
        textView.setText(getItem(position).getReasonKey());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter uses the drop-down resource if one was set with setDropDownViewResource,
        // otherwise resId, so that layout's root must be a TextView too.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getReasonKey());
        return textView;
    }
}
