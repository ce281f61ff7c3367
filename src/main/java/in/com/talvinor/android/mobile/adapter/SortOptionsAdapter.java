package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One plain text row per search suggestion. The list is the caller's own, so changes to it show
 * after notifyDataSetChanged.
 */
public class SortOptionsAdapter extends ArrayAdapter<String> {

    public SortOptionsAdapter(Context context, List<String> suggestions) {
        super(context, android.R.layout.simple_list_item_1, suggestions);
    }
}
