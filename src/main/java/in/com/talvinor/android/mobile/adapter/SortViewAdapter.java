/*
 * Shows a list of Sort options as CheckedTextView rows made from the layout id passed in, whose
 * root must be a CheckedTextView. A recycled row reuses the holder stored as its tag. Each bind
 * sets the row's text and its selected state from the Sort at that position.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import in.com.talvinor.androidsdk.mobilesdk.model.Sort;

import java.util.List;

public class SortViewAdapter extends ArrayAdapter<Sort> {
    private final List<Sort> mSortList;
    private int mResId;
    private LayoutInflater mInflater;

    public SortViewAdapter(Context context, int resId, List<Sort> values) {
        super(context, resId, values);
        mResId = resId;
        mSortList = values;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        CheckedTextView tvSort;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder lv;

        if (convertView == null) {
            convertView = mInflater.inflate(mResId, parent, false);
            lv = new ViewHolder();
            // The inflated root is the CheckedTextView itself, so it is stored without a child
            // lookup.
            lv.tvSort = (CheckedTextView) convertView;
            convertView.setTag(lv);
        } else {
            lv = (ViewHolder) convertView.getTag();
        }

        Sort sort = mSortList.get(position);
        lv.tvSort.setText(sort.getName());
        // Uses the view's selected state, not its checked state, so the row's highlight follows
        // each Sort's getSelected value on every bind.
        convertView.setSelected(sort.getSelected());

        return convertView;
    }
}
