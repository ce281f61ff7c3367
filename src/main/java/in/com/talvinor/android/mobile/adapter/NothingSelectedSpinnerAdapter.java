package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

/**
 * Wraps a spinner adapter with a prompt in row 0, so the spinner starts with nothing chosen. Row 0
 * has no item (getItem gives null) and cannot be picked from the drop-down; row n is row n-1 of
 * the wrapped adapter.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

    private SpinnerAdapter mAdapter;
    private int mNothingSelectedLayout;
    private Context mContext;
    private boolean mIsOrderCancellation;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        mAdapter = adapter;
        mNothingSelectedLayout = nothingSelectedLayout;
        mContext = context;
    }

    /**
     * Chooses the prompt: a reason to cancel or a reason to return.
     */
    public void isOrderCancellation(boolean isOrderCancellation) {
        mIsOrderCancellation = isOrderCancellation;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : mAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : mAdapter.getItemId(position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            TextView prompt = (TextView) LayoutInflater.from(mContext).inflate(mNothingSelectedLayout, parent, false);
            prompt.setText(mContext.getString(R.string.format_select_reason, mContext.getString(
                    mIsOrderCancellation ? R.string.label_order_cancel : R.string.label_order_return)));
            return prompt;
        }
        // Views are not recycled across the prompt and the wrapped rows.
        return mAdapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The prompt takes no room in the drop-down.
        if (position == 0) {
            return new View(mContext);
        }
        return mAdapter.getDropDownView(position - 1, null, parent);
    }
}
