/*
 * Binds each CartDeliveryAddress in the given list to one address row: a name title, a multi-line
 * details text and a set-default button. getView builds the details by joining the non-blank
 * parts, then picks how the button looks from the constructor flag and the address's default
 * state. Both the button and the whole row report through the one OnClickSetDefaultListener, which
 * receives an address id for set-default taps and a list position for row taps. Rows are recycled
 * through a ViewHolder kept as the view's tag, so the values getView sets replace whatever the
 * recycled row last showed.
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
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AddressAdapter extends ArrayAdapter<CartDeliveryAddress> {

    /**
     * The same list instance handed to ArrayAdapter, so the rows getView reads by position line up
     * with the count ArrayAdapter reports.
     */
    private final List<CartDeliveryAddress> mAddressList;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, rows are shown for picking a delivery address and the set-default button is
     * hidden.
     */
    private boolean mSelectAddressForDelivery;
    private OnClickSetDefaultListener mListener;
    /**
     * Format string read once from resources; each non-blank phone number is passed through
     * String.format with it.
     */
    private String formatterPhoneNo;
    private int checked = -1;

    public AddressAdapter(Context context, List<CartDeliveryAddress> mAddressList, boolean selectAddressForDelivery,
                          OnClickSetDefaultListener listener) {
        super(context, R.layout.itemview_address_list, mAddressList);
        this.mAddressList = mAddressList;
        mSelectAddressForDelivery = selectAddressForDelivery;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
        formatterPhoneNo = context.getString(R.string.format_phone_no);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; its child views are cached
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.itemview_address_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvAddressTitle = (TextView) convertView.findViewById(R.id.tvAddressTitle);
            viewHolder.tvAddressDetails = (TextView) convertView.findViewById(R.id.tvAddressDetails);
            viewHolder.btnSetDefaultAddress = (Button) convertView.findViewById(R.id.btnSetDefaultAddress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String strName = "";
        final CartDeliveryAddress address = mAddressList.get(position);
        if (StringUtils.isNotBlank(address.getLine1())) {
            strName = address.getLine1();
        }
        if (StringUtils.isNotBlank(address.getLine2())) {
            strName = strName + "\n" + address.getLine2();
        }
        if (StringUtils.isNotBlank(address.getTown())) {
            strName = strName + "\n" + address.getTown();
        }
        if (StringUtils.isNotBlank(address.getPostalCode())) {
            strName = strName + "\n" + address.getPostalCode();
        }
        // Region and country are objects, so only a null check applies before their names are
        // appended.
        if (address.getRegion() != null) {
            strName = strName + "\n" + address.getRegion().getName();
        }
        if (address.getCountry() != null) {
            strName = strName + "\n" + address.getCountry().getName();
        }
        if (StringUtils.isNotBlank(address.getPhone())) {
            strName = strName + "\n" + String.format(formatterPhoneNo, address.getPhone());
        }

        viewHolder.tvAddressTitle.setText(address.getFirstName() + " " + address.getLastName());
        viewHolder.tvAddressDetails.setText(strName);
        if (mSelectAddressForDelivery) {
            viewHolder.btnSetDefaultAddress.setVisibility(View.GONE);
        } else {
            // Show 'btnSetDefaultAddress'
            if (address.isDefaultAddress()) {
                viewHolder.btnSetDefaultAddress.setBackgroundResource(R.color.color_black_dark);
                viewHolder.btnSetDefaultAddress.setText(R.string.btn_label_default_address);
                // Clearing the listener matters because the row may be recycled from a non-default
                // address whose button still carries a set-default click handler.
                viewHolder.btnSetDefaultAddress.setOnClickListener(null);
            } else {
                viewHolder.btnSetDefaultAddress.setBackgroundResource(R.drawable.selector_btn_black_highlighted);
                viewHolder.btnSetDefaultAddress.setText(R.string.btn_label_set_default_address);
                viewHolder.btnSetDefaultAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Checked again at click time against the captured address, so a tap
                            // does nothing if that object has been marked default since the row
                            // was bound.
                            if (!address.isDefaultAddress()) {
                                mListener.onClickSetDefault(mAddressList.get(position).getId());
                            }
                        }
                    }
                });
            }
        }


        // A fresh listener is set on every bind so the captured position matches the row's current
        // item; row taps report the position, not the address.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAddressView(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Callback supplied by the hosting screen; the adapter calls its methods only when a listener
     * was passed in.
     */
    public interface OnClickSetDefaultListener {
        void onClickSetDefault(String addressId);

        void onClickAddressView(int position);
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getChecked() {
        return checked;
    }

    class ViewHolder {
        TextView tvAddressTitle;
        TextView tvAddressDetails;
        Button btnSetDefaultAddress;
    }
}
