/*
 * Lists a map's entries as two-line rows, key above value, in the LinkedHashMap's iteration order.
 * The entries are copied into a list once in the constructor, so keys added to the map later are
 * not shown.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value rows in the map's order: the key on the first line, its value below.
 */
public class HashMapAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map.Entry<String, String>> mEntries;

    public HashMapAdapter(Context context, LinkedHashMap<String, String> map) {
        mInflater = LayoutInflater.from(context);
        // The list copy gives index access in map order, so row 0 is the first key inserted.
        mEntries = new ArrayList<>(map.entrySet());
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its two texts are reset.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map.Entry<String, String> entry = mEntries.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.getKey());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(entry.getValue());
        return convertView;
    }
}
