/*
 * A form block for cancelling or returning a whole order: a title, a reason spinner wrapped by
 * NothingSelectedSpinnerAdapter, a comment box and an error text. updateViewWithData must run
 * before isValidToSubmit, since it sets the title, the adapter and the parts of the error message.
 * After validation passes, getReason and getComment give the chosen reason key and the typed
 * comment.
 */
package in.com.talvinor.android.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.NothingSelectedSpinnerAdapter;
import in.com.talvinor.android.mobile.adapter.SpinnerReasonAdapter;
import in.com.talvinor.androidsdk.mobilesdk.model.order.Reason;

import java.util.List;

public class ViewFullOrder extends LinearLayout {

    TextView mTvTitle;

    EditText mEdComment;

    Spinner mSpinnerCancelReason;

    TextView mTvError;

    private Context mContext;

    private String errorReasonFormatter;

    private String orderState;

    public ViewFullOrder(Context context) {
        super(context);
        init(context);
    }

    public ViewFullOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewFullOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Only the application context is kept, and it is what the spinner adapters get; inflation
        // uses the given context.
        this.mContext = context.getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and v is this
        // view itself.
        View v = layoutInflater.inflate(R.layout.viewitem_full_order_cancel_return, this, true);

        mTvTitle = (TextView) v.findViewById(R.id.tvFullOrderHeaderTitle);
        mEdComment = (EditText) v.findViewById(R.id.edComment);
        mSpinnerCancelReason = (Spinner) v.findViewById(R.id.spinnerReason);
        mTvError = (TextView) v.findViewById(R.id.tvReasonError);
    }

    /**
     * Each call rebuilds both adapters and replaces the item listener; the boolean picks the
     * cancellation or return title and the word filled into the error message.
     */
    public void updateViewWithData(List<Reason> reasonList, boolean isOrderCancellation) {

        Resources res = getResources();
        errorReasonFormatter = res.getString(R.string.format_error_reason);

        if (isOrderCancellation) {
            mTvTitle.setText(R.string.label_full_order_cancellation);
            orderState = res.getString(R.string.label_order_cancel);
        } else {
            mTvTitle.setText(R.string.label_full_order_return);
            orderState = res.getString(R.string.label_order_return);
        }

        SpinnerReasonAdapter reasonAdapter = new SpinnerReasonAdapter
                (mContext, R.layout.listitem_spinnerview, reasonList);

        reasonAdapter.setDropDownViewResource(R.layout.listitem_spinner_dropdownview);

        NothingSelectedSpinnerAdapter spinnerNothingSelectedAdapter =
                new NothingSelectedSpinnerAdapter
                        (reasonAdapter, R.layout.itemview_spinner_nothing_selected,
                                mContext);
        spinnerNothingSelectedAdapter.isOrderCancellation(isOrderCancellation);
        mSpinnerCancelReason.setAdapter(spinnerNothingSelectedAdapter);

        mSpinnerCancelReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection hides a shown error; validation shows it again if needed.
                mTvError.setVisibility(GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public boolean isValidToSubmit() {
        boolean isValid = true;

        // Anything that is not a Reason, including null when nothing is selected, fails; the error
        // text is errorReasonFormatter filled with orderState, so both must have been set by
        // updateViewWithData.
        if (!(mSpinnerCancelReason.getSelectedItem() instanceof Reason)) {
            mTvError.setVisibility(VISIBLE);
            mTvError.setText(String.format(errorReasonFormatter, orderState));
            isValid = false;
        }
        return isValid;
    }


    public String getComment() {
        return mEdComment.getText().toString();
    }

    /**
     * Call only after isValidToSubmit returns true: a non-Reason selection throws
     * ClassCastException and a null one NullPointerException.
     */
    public String getReason() {
        Reason r = (Reason) mSpinnerCancelReason.getSelectedItem();
        return r.getReasonKey();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ButterKnife.inject(this);
    }

    public Spinner getmSpinnerCancelReason() {
        return mSpinnerCancelReason;
    }
}
