/*
 * Renders one order entry in a cancel or return form: product name, quantity limit, a quantity
 * field, a reason spinner, a comment field and two error labels, held in a container that
 * collapses under a clickable header. After construction the caller must call updateViewWithData,
 * which stores the entry and the error texts that getPartialViewState later formats.
 * getPartialViewState reads the inputs, shows an error for a half-filled entry and returns a model
 * of what was entered. Expansion and collapse go through animateViewToState, which records the
 * target state and refuses new requests while an animation runs.
 */
package in.com.talvinor.android.mobile.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.NothingSelectedSpinnerAdapter;
import in.com.talvinor.android.mobile.adapter.SpinnerReasonAdapter;
import in.com.talvinor.android.mobile.utility.InputFilterMinMax;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.order.CancelReturnPartialEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.order.OrderEntryNew;
import in.com.talvinor.androidsdk.mobilesdk.model.order.PartialViewStateModel;
import in.com.talvinor.androidsdk.mobilesdk.model.order.Reason;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ViewPartialOrder extends LinearLayout {

    private static final String TAG = ViewPartialOrder.class.getName();
    View view;
    TextView mTvName;
    TextView mTvProductQty;
    EditText mEdQty;
    TextView mTvQtyError;
    EditText mEdComment;
    Spinner mSpinnerCancelReason;
    TextView mTvReasonError;
    LinearLayout mLayoutEntriesContainer;
    LinearLayout viewHeader;

    public enum ViewState {
        EXPAND,
        COLLAPSE
    }

    private Context mContext;
    private int index;
    private OrderEntryNew orderEntry;
    /**
     * While true, header clicks are ignored; set through isFullOrderSelected(boolean).
     */
    private boolean isFullOrderSelected = false;
    private String orderState;
    /**
     * Format strings filled with orderState; both stay null until updateViewWithData runs.
     */
    private String errorReasonFormatter;
    private String errorQtyFormatter;
    /**
     * Holds the state last requested, set when an animation starts rather than when it ends; the
     * layout starts expanded.
     */
    private ViewState viewCurrentState = ViewState.EXPAND;
    /**
     * True for the span of one animation; animateViewToState refuses requests while it is set.
     */
    private boolean isAnimationInProgress;


    public ViewPartialOrder(Context context) {
        super(context);
        init(context);
    }

    public ViewPartialOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPartialOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context.getApplicationContext();
        mContext.getResources();
        setOrientation(LinearLayout.VERTICAL);
        // Full parent width and content height, applied to this view itself.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach true returns this view as the root, so the lookups below search
        // the inflated children.
        view = inflater.inflate(R.layout.viewitem_partial_order_cancel_return, this, true);

        mTvName = (TextView) view.findViewById(R.id.tvProductName);
        mTvProductQty = (TextView) view.findViewById(R.id.tvProductQty);
        mEdQty = (EditText) view.findViewById(R.id.edQty);
        mTvQtyError = (TextView) view.findViewById(R.id.tvQtyError);
        mEdComment = (EditText) view.findViewById(R.id.edComment);
        mSpinnerCancelReason = (Spinner) view.findViewById(R.id.spinnerReason);
        mTvReasonError = (TextView) view.findViewById(R.id.tvReasonError);
        mLayoutEntriesContainer = (LinearLayout) view.findViewById(R.id.ll_entryContainer);
        viewHeader = (LinearLayout) view.findViewById(R.id.viewHeader);
        viewHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the recorded state with a 200 ms animation, and does nothing
                // while the full order is selected.
                if (!isFullOrderSelected) {
                    switch (viewCurrentState) {
                        case EXPAND:
                            animateViewToState(ViewState.COLLAPSE, 200);
                            break;
                        case COLLAPSE:
                            animateViewToState(ViewState.EXPAND, 200);
                            break;
                    }
                }
            }
        });

    }

    public void updateViewWithData(List<Reason> reasonList, OrderEntryNew orderEntry,
                                   boolean isOrderCancellation, int index) {

        // The two error formats and the cancel or return label are cached because
        // getPartialViewState formats its messages with them; calling that method first leaves
        // them null.
        Resources res = getResources();
        errorReasonFormatter = res.getString(R.string.format_error_reason);
        errorQtyFormatter = res.getString(R.string.format_error_enter_quantity);

        if (isOrderCancellation) {
            orderState = res.getString(R.string.label_order_cancel);
        } else {
            orderState = res.getString(R.string.label_order_return);
        }

        this.index = index;
        this.orderEntry = orderEntry;

        mTvName.setText(orderEntry.getProductName());
        mTvProductQty.setText(String.format(mContext.getString(R.string.formatter_order_entry_qty),
                orderEntry.getMaxQuantity()));

        if (isOrderCancellation) {
            mEdQty.setHint(R.string.hint_cancel_qty);
        } else {
            mEdQty.setHint(R.string.hint_return_qty);
        }

        // The filter gets 1 and the entry's maximum quantity as its bounds.
        mEdQty.setFilters(new InputFilter[]{new InputFilterMinMax(1, orderEntry.getMaxQuantity())});
        mEdQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvQtyError.setVisibility(GONE);
                // The reason error is hidden here only while the quantity error text is still
                // empty, that is before getPartialViewState has set it, and no Reason is selected.
                if (StringUtils.isEmpty(mTvQtyError.getText().toString())
                        && !(mSpinnerCancelReason.getSelectedItem() instanceof Reason)) {
                    if (mTvReasonError.getVisibility() == VISIBLE) {
                        mTvReasonError.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SpinnerReasonAdapter reasonAdapter = new SpinnerReasonAdapter(mContext,
                R.layout.listitem_spinnerview, reasonList);
        reasonAdapter.setDropDownViewResource(R.layout.listitem_spinner_dropdownview);

        // The placeholder adapter wraps the reason list; this class treats any selected item that
        // is not a Reason as no reason chosen.
        NothingSelectedSpinnerAdapter spinnerNothingSelectedAdapter = new NothingSelectedSpinnerAdapter(
                reasonAdapter,
                R.layout.itemview_spinner_nothing_selected,
                mContext);
        spinnerNothingSelectedAdapter.isOrderCancellation(isOrderCancellation);
        mSpinnerCancelReason.setAdapter(spinnerNothingSelectedAdapter);
        mSpinnerCancelReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides the reason error on every selection callback.
                mTvReasonError.setVisibility(GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Entries after the first start collapsed with a near-instant 10 ms animation; the first
        // keeps the initial expanded state.
        if (index != 0) {
            animateViewToState(ViewState.COLLAPSE, 10);
        }

    }

    /**
     * Selecting the full order disables the header and collapses this entry; clearing it
     * re-enables the header but re-expands only the first entry. A request made while an animation
     * runs is dropped, so the entry can end in the other state.
     */
    public void isFullOrderSelected(boolean isFullOrderSelected) {

        this.isFullOrderSelected = isFullOrderSelected;
        if (isFullOrderSelected) {
            viewHeader.setEnabled(false);
            animateViewToState(ViewState.COLLAPSE, 200);
        } else {
            viewHeader.setEnabled(true);
            if (index == 0) {
                animateViewToState(ViewState.EXPAND, 200);
            }
        }
    }

    public PartialViewStateModel getPartialViewState() {

        PartialViewStateModel partialViewStateModel = new PartialViewStateModel();

        // Four cases by whether a Reason is selected and the quantity is non-empty: neither means
        // the entry is untouched and filledWithValues is false; both build the full entry; only a
        // reason shows the quantity error; only a quantity shows the reason error. The two
        // half-filled cases still report filledWithValues as true.
        if (!(mSpinnerCancelReason.getSelectedItem() instanceof Reason)
                && StringUtils.isEmpty(mEdQty.getText().toString())) {

            partialViewStateModel.setFilledWithValues(false);

        } else if (mSpinnerCancelReason.getSelectedItem() instanceof Reason
                && !StringUtils.isEmpty(mEdQty.getText().toString())) {

            updateViewStateModel(partialViewStateModel);

        } else if (mSpinnerCancelReason.getSelectedItem() instanceof Reason) {

            partialViewStateModel.setFilledWithValues(true);
            mTvQtyError.setVisibility(VISIBLE);
            mTvQtyError.setText(String.format(errorQtyFormatter, orderState));
        } else {
            partialViewStateModel.setFilledWithValues(true);
            mTvReasonError.setVisibility(VISIBLE);
            mTvReasonError.setText(String.format(errorReasonFormatter, orderState));
        }

        return partialViewStateModel;

    }

    private void updateViewStateModel(PartialViewStateModel partialViewStateModel) {
        // Called only when both inputs are present, so the quantity text is non-empty when parsed;
        // the reason stored is the selected Reason's key, and the comment may be empty.
        CancelReturnPartialEntry partialEntryState = new CancelReturnPartialEntry();
        partialEntryState.setProductName(orderEntry.getProductName());
        partialEntryState.setMaxQuantity(orderEntry.getMaxQuantity());
        partialEntryState.setReturnAction(orderEntry.getReturnAction());
        partialEntryState.setQuantity(Integer.valueOf(mEdQty.getText().toString()));
        partialEntryState.setOrderEntry(orderEntry.getOrderEntry());
        partialEntryState.setNote(mEdComment.getText().toString());
        partialEntryState.setReason(((Reason) mSpinnerCancelReason.getSelectedItem()).getReasonKey());
        partialViewStateModel.setFilledWithValues(true);
        partialViewStateModel.setPartialEntryModel(partialEntryState);
    }


    public void onClickViewHeader() {

    }

    /**
     * Animate this view from current visibility state to desired visibility state, saved as {@link #viewCurrentState}.
     *
     * @param viewDesiredState desired visibility state of view as {@link ViewState}
     * @param duration         duration of animation in milliseconds
     */
    public void animateViewToState(final ViewState viewDesiredState, long duration) {
        // animation already/in-progress
        if (isAnimationInProgress) {
            // A request arriving mid-animation is dropped with a toast, not queued.
            ToastUtils.showToast(mContext, "Animation is already in progress");

        } else if (viewCurrentState == viewDesiredState) {
            LoggingUtils.d(TAG, "View is already in " + viewDesiredState + " state");

        } else {
            // The state is recorded before the animation runs, so a header click during it toggles
            // from the target state, and the end listener reads this value.
            viewCurrentState = viewDesiredState;
            isAnimationInProgress = true;

            // The same pair drives both scaleY and alpha: expand goes 0.1 to 1, collapse 1 to 0.1,
            // over the given duration.
            float scaleFrom = 0.1f;
            float scaleTo = 1;

            switch (viewDesiredState) {
                case EXPAND:

                    scaleFrom = 0.1f;
                    scaleTo = 1;
                    break;
                case COLLAPSE:
                    scaleFrom = 1f;
                    scaleTo = 0.1f;
                    break;
            }

            mLayoutEntriesContainer.setScaleY(scaleFrom);
            mLayoutEntriesContainer.setAlpha(scaleFrom);
            // Pivot 0 makes the container shrink toward, and grow from, its top edge.
            mLayoutEntriesContainer.setPivotY(0);
            mLayoutEntriesContainer.animate()
                    .scaleY(scaleTo).alpha(scaleTo)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing the flag first lets the next request run; viewCurrentState
                            // still equals the state requested here because requests during the
                            // animation were refused.
                            isAnimationInProgress = false;

                            switch (viewCurrentState) {
                                case EXPAND:
                                    mTvProductQty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
                                    break;
                                case COLLAPSE:
                                    mTvProductQty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
                                    // After collapse the container is removed from layout so its
                                    // 0.1 scale no longer takes space.
                                    mLayoutEntriesContainer.setVisibility(View.GONE);
                                    break;
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // A collapsed container is GONE, so it must be shown again before it
                            // can grow back.
                            mLayoutEntriesContainer.setVisibility(View.VISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * The getters expose the inner widgets for callers that read or adjust them directly.
     */
    public EditText getmEdQty() {
        return mEdQty;
    }

    public EditText getmEdComment() {
        return mEdComment;
    }

    public Spinner getmSpinnerCancelReason() {
        return mSpinnerCancelReason;
    }

    public LinearLayout getmLayoutEntriesContainer() {
        return mLayoutEntriesContainer;
    }

    public LinearLayout getViewHeader() {
        return viewHeader;
    }
}
