/*
 * Lists strings as CheckedTextView rows with one checked position. getView inflates a new row on
 * every call from the layout id passed to the constructor, whose root must be a CheckedTextView,
 * and checks the row whose position equals checked. checked is 0 by default, so the first row
 * shows as checked until setChecked is called.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

public class SingleChoiceAdapter extends ArrayAdapter<String> {
    private final List<String> objects;
    private int checked;
    private int mResId;

    public SingleChoiceAdapter(Context context, int resId, List<String> values) {
        super(context, resId, values);
        objects = values;
        mResId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = objects.get(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CheckedTextView textView = (CheckedTextView) inflater.inflate(mResId, parent, false);

        textView.setText(text);
        textView.setChecked(position == checked);

        return textView;
    }

    public int getChecked() {
        return checked;
    }

    /**
     * Only stores the position. Rows already shown keep their state until the list redraws them.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }
}
