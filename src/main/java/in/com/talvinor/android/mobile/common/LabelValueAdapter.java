/*
 * Adapts a list of label/value pairs for a spinner, showing each item's label in Android's stock
 * spinner rows for both the closed view and the drop-down. getPosition maps a value back to its
 * index. When selectOne is given, the main constructor inserts an extra entry at index 0, which
 * shifts every real item down by one.
 */
package in.com.talvinor.android.mobile.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.com.talvinor.android.mobile.data.LabelValuePairImpl;
import in.com.talvinor.android.mobile.listener.LabelValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LabelValueAdapter<T extends LabelValuePair<T1>, T1> extends BaseAdapter {

    /**
     * This is the list passed in, not a copy, so the List constructors insert the extra entry into
     * the caller's own list.
     */
    private final List<T> mListObjects;
    private final LayoutInflater mLayoutInflater;

    public LabelValueAdapter(Context context, T[] list) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList. Otherwise
        // the add(0, ...) in the main constructor would throw UnsupportedOperationException.
        this(context, new ArrayList<>(Arrays.asList(list)), null, null);
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public LabelValueAdapter(Context context, T[] list, String selectOne, T1 selectValue) {
        this(context, new ArrayList<>(Arrays.asList(list)), selectOne, selectValue);
    }

    public LabelValueAdapter(Context context, List<T> list) {
        this(context, list, null, null);
    }

    @SuppressWarnings("ConstantConditions")
    public LabelValueAdapter(Context context, List<T> list, String selectOne, T1 selectValue) {

        if (selectOne != null) {
            LabelValuePair<T1> selectOneObj = new LabelValuePairImpl<T1>(selectOne, selectValue);
            // The cast is unchecked: under erasure, the LabelValuePairImpl object is stored as T
            // and comes back from getItem(0).
            list.add(0, (T) selectOneObj);
        }

        mListObjects = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListObjects.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, parent, convertView, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, parent, convertView, true);
    }

    private View getView(int position, ViewGroup parent, View spinItem, boolean dropDown) {

        View spinnerItem = spinItem;
        TextView tvLabel;
        // A recycled row keeps its TextView in its tag, so findViewById runs only for newly
        // inflated rows.
        if (spinnerItem == null) {
            if (dropDown)
                spinnerItem = mLayoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            else
                spinnerItem = mLayoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);

            tvLabel = (TextView) spinnerItem.findViewById(android.R.id.text1);
            spinnerItem.setTag(tvLabel);
        } else
            tvLabel = (TextView) spinnerItem.getTag();

        T object = mListObjects.get(position);

        tvLabel.setText(object.getLabel());

        return spinnerItem;
    }

    @Override
    public T getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first index whose value equals the string, or -1 when the string is null, empty
     * or unmatched. A value that is not a String never matches. With the extra entry at 0, "B" in
     * [A, B] is found at 2.
     */
    public int getPosition(String value) {
        int position = -1;
        if (!StringUtils.isEmpty(value)) {
            for (int i = 0; i < mListObjects.size(); i++) {
                if (value.equals(mListObjects.get(i).getValue())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
}
