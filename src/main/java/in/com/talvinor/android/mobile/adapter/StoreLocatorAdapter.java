/*
 * Renders store rows for a list, with an optional trailing "loading" footer row. getCount adds one
 * slot while the footer flag is on, and getView draws that last slot with the footer layout
 * instead of reading a store; every other position maps straight to the store list. The footer and
 * distance flags are set from outside and take effect on the next getView calls.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.model.store.Store;

import java.util.List;

public class StoreLocatorAdapter extends PickInStoreAdapter {
    private final List<Store> stores;
    private boolean showFooter;
    private boolean userLocationKnown = false;

    public StoreLocatorAdapter(final Context context, final List<Store> values) {
        super(context, values);

        this.stores = values;
        this.showFooter = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, so no state from an earlier item carries over into
        // this row.
        View rowView = inflater.inflate(R.layout.store_finder_row, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.lblStoreName);
        TextView address = (TextView) rowView.findViewById(R.id.lblAddressLine1);
        // The footer test has to come before stores.get, because the extra slot has no store
        // behind it; with a super count of 3, getCount is 4 and position 3 is drawn as the footer.
        if (showFooter && position == getCount() - 1) {
            rowView = inflater.inflate(R.layout.footer_view, parent, false);
            TextView text = (TextView) rowView.findViewById(R.id.footer_view);
            text.setText(R.string.loading_message);

        } else {
            Store store = stores.get(position);
            textView.setText(store.getName());


            if (store.getAddress() != null) {
                address.setText(StringUtil.formatAddress(store.getAddress()));
            }

            // The distance text is filled only while the user location is known; otherwise the
            // distance view keeps its layout default.
            if (userLocationKnown) {
                TextView distance = (TextView) rowView.findViewById(R.id.lblStoreDistance);
                distance.setText(store.getFormattedDistance());

            }

        }

        return rowView;

    }

    @Override
    public int getCount() {
        return showFooter ? super.getCount() + 1 : super.getCount();
    }

    public void showFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setUserLocationKnown(boolean userLocationKnown) {
        this.userLocationKnown = userLocationKnown;
    }
}
