/*
 * Shows a list of strings as rows with radio buttons, of which one position is checked. The
 * checked field, 0 by default, decides which button is on when a row is bound. A row click
 * unchecks the radio in previousHolder, checks the clicked row and records its position, which
 * getChecked then returns. setChecked only stores a position, so visible rows change only when
 * they are bound again.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.view.AddressDialog;

import java.util.List;

public class RadioSingleChoiceAdapter extends BaseAdapter {
    private static int index = 0;
    private final List<String> objects;
    private int checked;
    private int mResId;
    private Context mContext;
    /**
     * The row view that currently shows the check, kept so a click can clear it directly without
     * rebinding the list.
     */
    private View previousHolder;
    private AddressDialog addressDialog;

    public RadioSingleChoiceAdapter(AddressDialog addressDialog, Context context, int resId, List<String> values) {
        objects = values;
        mResId = resId;
        this.mContext = context;
        this.addressDialog = addressDialog;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String listItemBean = objects.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout params in the row's XML root are not
            // applied.
            convertView = inflater.inflate(
                    R.layout.address_region_popup_listitem, null);
            Holder holder = new Holder();
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();

        if (position == checked) {
            previousHolder = convertView;
        }

        // The children are looked up again on every bind, including for recycled views.
        holder.textView = (TextView) convertView.findViewById(R.id.tv_size);
        holder.radioButton = (RadioButton) convertView
                .findViewById(R.id.radioButton);

        holder.textView.setText(listItemBean);

        // Set from checked on every bind, so a recycled view that last showed the check is
        // corrected.
        holder.radioButton.setChecked(position == checked);
        convertView.setOnClickListener(new View.OnClickListener() {

            // previousHolder is set once the checked position's row has been bound; before that
            // there is no mark to clear.
            @Override
            public void onClick(View v) {

                if (previousHolder != null) {
                    ((RadioButton) previousHolder
                            .findViewById(R.id.radioButton)).setChecked(false);
                }

                previousHolder = v;

                ((RadioButton) previousHolder
                        .findViewById(R.id.radioButton)).setChecked(true);

                // position is the final parameter captured when this row was bound, so a recycled
                // view's listener is replaced with the current position.
                checked = position;
            }
        });

        return convertView;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    static class Holder {
        TextView textView;
        RadioButton radioButton;
    }
}
