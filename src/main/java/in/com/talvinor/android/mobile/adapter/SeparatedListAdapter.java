package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.widget.Adapter;

/**
 * FacetListAdapter with sections headed by a plain title instead of a Facet.
 */
public class SeparatedListAdapter extends FacetListAdapter {

    public SeparatedListAdapter(Context context) {
        super(context);
    }

    public void addSection(String title, Adapter adapter) {
        headers.add(title);
        sections.put(title, adapter);
    }
}
