/*
 * Flattens an ordered group of sections into one list, where each section is a header row followed
 * by the rows of its own adapter. A LinkedHashMap keeps insertion order as display order, and
 * headers holds the titles in the same order, one per section. getItem, getItemViewType and
 * getView each walk the sections and subtract each section's size, its count plus one for the
 * header, until the position falls inside one. Header rows report disabled so they can't be
 * chosen.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.Facet;

import java.util.LinkedHashMap;
import java.util.Map;

public class FacetListAdapter extends BaseAdapter {

    /**
     * Keyed by a Facet or by the "Sort" string; its order must match the order of headers, because
     * getView picks a header by section index.
     */
    public final Map<Object, Adapter> sections = new LinkedHashMap<>();
    public final ArrayAdapter<String> headers;
    private final static int TYPE_SECTION_HEADER = 0;

    public FacetListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.dialog_content_header);
    }

    public void addSection(Facet section, Adapter adapter) {
        headers.add(section.getName());
        sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        // For example, sections with 2 and 3 rows give: position 0 is header A, 1 to 2 are A's
        // rows, 3 is header B, and 4 to 6 are B's rows; position 4 returns B's item 0, and a
        // header position returns the section key itself.
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, two sections with one type each give type 0 for headers, 1 for rows of the
        // first section and 2 for rows of the second; a position past the end returns -1.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled, so a ListView delivers no clicks or selection for them.
        return !(getItemViewType(position) == TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return headers.getView(sectionnum, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when sections change.
        return position;
    }

    public void setSortAdapter(Adapter sortAdapter) {

        // Appends a "Sort" header and puts the sort adapter under the "Sort" key after any
        // sections already added, so the order of calls sets where it appears.
        headers.add("Sort");
        sections.put(new String("Sort"), sortAdapter);
    }
}
