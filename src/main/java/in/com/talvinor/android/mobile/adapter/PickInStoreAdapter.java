/*
 * Lists stores to pick from, each row showing the name, address lines, phone, town with postal
 * code and, when the user's location is known, the distance. When the footer is on, the count
 * grows by one and the last row becomes a loading message. The pick button sends the row's store
 * back to PickInStoreActivity when that activity is the adapter's context. updateData replaces the
 * list and refreshes it, while showFooter and setUserLocationKnown only set flags that apply from
 * the next redraw.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.PickInStoreActivity;
import in.com.talvinor.androidsdk.mobilesdk.model.store.Store;

import java.util.List;

public class PickInStoreAdapter extends ArrayAdapter<Store> {
	private List<Store> stores;
	private boolean showFooter;
	private boolean userLocationKnown = false;
	Context context;

	public PickInStoreAdapter(Context context, List<Store> values) {
		super(context, R.layout.pick_store, values);
		this.stores = values;
		this.showFooter = false;
		this.context = context;
		}

	public void updateData(List<Store> values) {
		this.stores = values;
		this.notifyDataSetChanged();
		}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never reused, so no state carries
		// over from one row to another.
		View rowView = inflater.inflate(R.layout.pick_store, parent, false);

		TextView txtStoreName = (TextView)rowView.findViewById(R.id.lblStoreName);
		TextView txtAddressLine1 = (TextView)rowView.findViewById(R.id.lblAddressLine1);
		TextView txtAddressLine2 = (TextView)rowView.findViewById(R.id.lblAddressLine2);
		TextView txtPhoneNumber=(TextView)rowView.findViewById(R.id.lblStorePhoneNo);
		TextView txtTown=(TextView)rowView.findViewById(R.id.lblStoreTown);
		Button pickInButton = (Button)rowView.findViewById(R.id.pickInStore);

		// With the footer on and 5 stores, getCount is 6, so position 5 gets the footer layout
		// instead of a store row.
		if (showFooter && position == getCount() - 1) {
			rowView = inflater.inflate(R.layout.footer_view, parent, false);
			TextView footer = (TextView)rowView.findViewById(R.id.footer_view);
			footer.setText(R.string.loading_message);
		} else {
			final Store store = stores.get(position);
		
		txtStoreName.setText(store.getDisplayName());
		if(store.getAddress()!= null){
			txtAddressLine1.setText(store.getAddress().getLine1());
			txtAddressLine2.setText(store.getAddress().getLine2());
		}

		// Without an address, the phone and town fields keep whatever text the layout gives them.
		if(store.getAddress()!= null){
			if(store.getAddress().getPhone() != null) {
				txtPhoneNumber.setVisibility(View.VISIBLE);
				// For example, a phone of 12345 shows the phone_placeholder string, then a hyphen,
				// then 12345.
				txtPhoneNumber.setText(context.getString(R.string.phone_placeholder) + "-" + store.getAddress().getPhone());
			}
			else {
				txtPhoneNumber.setVisibility(View.GONE);
				txtPhoneNumber.setText("");
			}

			// A null town shows the postal code alone; otherwise the town and postal code are
			// joined by a hyphen.
			if(store.getAddress().getTown()== null){
					txtTown.setText(store.getAddress().getPostalCode());
			}
			else {
					txtTown.setText(store.getAddress().getTown()+ "-"+store.getAddress().getPostalCode());
		}

		}

		if (userLocationKnown) {
			TextView distance = (TextView)rowView.findViewById(R.id.lblStoreDistance);
			distance.setText(store.getFormattedDistance());
		}

			pickInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The store is sent back only if the context is a PickInStoreActivity. With
					// any other context the tap does nothing.
					if (context instanceof PickInStoreActivity) {
						((PickInStoreActivity) context).sendBackData(store);
					}

		}
			});

		}
		
		return rowView;
	}

	@Override
	public int getCount() {
		// The footer adds exactly one row to the count of the stores last handed in.
		return showFooter ? stores.size() + 1 : stores.size();
	}
	
	public void showFooter(boolean show) {
		this.showFooter = show;
	}
	public void setUserLocationKnown(boolean locationKnown) {
		this.userLocationKnown = locationKnown;
	}
}
