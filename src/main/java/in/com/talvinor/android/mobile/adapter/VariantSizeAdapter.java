/*
 * Spinner adapter for variant sizes, in which the closed spinner and its drop-down both use a
 * variant_size_spinner row built by getCustomView from the size at the position. The drop-down row
 * differs only by its white background. The same list is passed to the ArrayAdapter base, which
 * supplies the count, and is read here by position for the text.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.VariantSizeCode;

import java.util.List;

public class VariantSizeAdapter extends ArrayAdapter {

    private List<VariantSizeCode> sizeList;
    private Context context;

    LayoutInflater inflater;

    public VariantSizeAdapter(Context context, int textViewResourceId,
                           List<VariantSizeCode> sizes) {
        super(context, textViewResourceId, sizes);
        this.context = context;
        this.sizeList = sizes;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Builds a fresh row view showing the variant size at the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View layout = inflater.inflate(R.layout.variant_size_spinner, parent,
                false);

        TextView tvSize = (TextView) layout.findViewById(R.id.tvSize);

        tvSize.setText(sizeList.get(position).getVariantSize());

        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selected-item view and the drop-down rows share one builder, so a change to the row
        // content applies to both.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = getCustomView(position, convertView, parent);

        // Only drop-down rows get the white background; the closed spinner view keeps its layout
        // background.
        v.setBackgroundColor(Color.WHITE);

        return v;
    }
}
