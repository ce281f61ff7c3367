package in.com.talvinor.android.mobile.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.controller.CancelReturnOrderController;
import in.com.talvinor.android.mobile.view.ViewFullOrder;
import in.com.talvinor.android.mobile.view.ViewPartialOrder;
import in.com.talvinor.androidsdk.mobilesdk.model.order.CancelReturnOrderModel;
import in.com.talvinor.androidsdk.mobilesdk.model.order.CancelReturnPartialEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.order.OrderEntryNew;
import in.com.talvinor.androidsdk.mobilesdk.model.order.OrderModel;
import in.com.talvinor.androidsdk.mobilesdk.model.order.PartialViewStateModel;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This activity shows Partial and Full Order Cancellation or Return layout. Partial order cancellation refers to cancelling a order for a particular quantity.
 */
public class ActivityOrderCancelReturn extends BaseActivity implements Handler.Callback {

    /** Log tag */
    private static final String TAG = ActivityOrderCancelReturn.class.getName();

    @InjectView(R.id.containerProgressView)
    LinearLayout containerProgressBar;
    @InjectView(R.id.tvLoadingMessage)
    TextView tvMessage;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.containerMainContentScroller)
    ScrollView containerMainContentScroller;
    @InjectView(R.id.llPartialViewContainer)
    LinearLayout llPartialViewContainer;
    @InjectView(R.id.containerButton)
    LinearLayout containerButtons;
    @InjectView(R.id.ctvFullOrderCancelReturn)
    CheckedTextView cTvFullOrder;
    @InjectView(R.id.ll_partialOrderCancellation)
    LinearLayout containerPartialOrderViews;
    @InjectView(R.id.viewFullOrder)
    ViewFullOrder viewFullOrder;
    @InjectView(R.id.tvPartialOrderHeaderTitle)
    TextView tvPartialOrderHeaderTitle;

    @InjectView(R.id.btnCancel)
    Button btnCancel;
    @InjectView(R.id.btnSubmit)
    Button btnSubmit;

    @InjectView(R.id.ctvAgree)
    CheckedTextView ctvAgreeRefundAmount;

    private String formatterAgreeRefundAmount;

    // Controller which processes data.
    private CancelReturnOrderController mController;
    // Local data which is generated from Cancel Order page.
    private CancelReturnOrderModel cancelReturnOrderModel = null;

    private String mOrderId;
    private boolean isFullOrderViewAnimationInProgress;
    private boolean isOrderCancellation;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancellation_return);

        ButterKnife.inject(this);
        // Must follow inject, since it touches the injected views. Until entries arrive, only the
        // loading area is shown.
        toggleLayoutVisibility(true, null);

        mController = new CancelReturnOrderController();
        // The Handler is built on the main thread, so controller replies reach handleMessage on
        // the UI thread.
        mController.addOutboxHandler(new Handler(this));
        //assuming if the key "is_cancel_order" is not present in the intent passing data, the
        //order should be return order.If "is_cancel_order" value is true then order will be
        // cancellation order
        isOrderCancellation = getIntent().getBooleanExtra("is_cancel_order", false);

        // Getting passed data.
        mOrderId = getIntent().getStringExtra("order_id");
        if (isOrderCancellation) {
            tvPartialOrderHeaderTitle.setText(R.string.label_partial_order_cancellation);
            cTvFullOrder.setText(R.string.label_full_order_cancellation);
            setTitle(R.string.btn_label_cancel_order);
        } else {
            tvPartialOrderHeaderTitle.setText(R.string.label_partial_order_return);
            cTvFullOrder.setText(R.string.label_full_order_return);
            setTitle(R.string.btn_label_return_order);
        }
        // Get list of entries for cancellation or return page.
        mController.getOrderModel(this, mOrderId, isOrderCancellation);

        // Must be loaded before displayRefundAmountText, which formats with it.
        formatterAgreeRefundAmount = getString(R.string.format_agree_refund_amount);

        displayRefundAmountText(getString(R.string.zero_price_string));
        // Submit stays off until a refund amount has been agreed.
        btnSubmit.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from showing.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is consumed, whether it is handled or not.
        return true;
    }

    /**
     * Update the Main refund amount TextView.
     * @param amount Refund amount to be displayed.
     */
    private void displayRefundAmountText(String amount) {
        // The format takes the action label first and the amount second.
        ctvAgreeRefundAmount.setText(String.format(formatterAgreeRefundAmount,
                isOrderCancellation? getString(R.string.label_order_cancel):getString(R.string.label_order_return), amount));
    }

    /**
     * Hide the main content layout and display a loading layout.
     * @param showLoadingDialog Is used to inform user, that the entries are loaded onto view or not.
     * @param msg Message to be displayed in loading view.
     */
    private void toggleLayoutVisibility(boolean showLoadingDialog, String msg) {
        containerProgressBar.setVisibility(showLoadingDialog ? View.VISIBLE : View.GONE);
        // The spinner is hidden only when a message is given, which turns the loading area into a
        // message area. Nothing in this class shows the spinner again.
        if (showLoadingDialog && !StringUtils.isEmpty(msg)) {
            progressBar.setVisibility(View.GONE);
            tvMessage.setText(msg);
        }

        containerMainContentScroller.setVisibility(showLoadingDialog ? View.GONE : View.VISIBLE);
        ctvAgreeRefundAmount.setVisibility(showLoadingDialog ? View.GONE : View.VISIBLE);
        containerButtons.setVisibility(showLoadingDialog ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every reply first calls showLoadingDialog(false), matching the showLoadingDialog(true)
        // made before each controller request.
        showLoadingDialog(false);
        switch (msg.what) {
            /** List of Orders Entries. */
            case CancelReturnOrderController.MESSAGE_GET_ENTRIES_SUCCESS: {
                updateMainContentLayout();
                break;
            }
            /** Failure */
            case CancelReturnOrderController.MESSAGE_GET_ENTRIES_FAILURE: {
                // The loading area stays up with its spinner hidden and the error text in its
                // place, and the content is not shown.
                toggleLayoutVisibility(true, getString(R.string.error_server_get_entries));
                break;
            }
            /** Error Message. */
            case CancelReturnOrderController.MESSAGE_GET_ENTRIES_NETWORK_ERROR: {
                // The entries could not be fetched, so the error text takes the content's place, as
                // for message 2. msg.obj must be non-null here.
                toggleLayoutVisibility(true, msg.obj.toString());
                break;
            }
            /** Refund amount. */
            case CancelReturnOrderController.MESSAGE_GET_REFUND_SUCCESS: {
                // The agree box is checked only here, after the server has priced the request.
                // This locks the form and enables Submit.
                ctvAgreeRefundAmount.setChecked(true);
                displayRefundAmountText(msg.obj.toString());
                updateLayoutOnRefundClick();
                break;
            }
            // Refund amount failure. It shows the same toast as message 7.
            case CancelReturnOrderController.MESSAGE_GET_REFUND_FAILURE: {
                ToastUtils.showToast(getApplicationContext(), R.string.error_server_refund_amount);
                break;
            }
            /** Order Cancelation OR Return Complete. */
            case CancelReturnOrderController.MESSAGE_GET_SUBMIT_SUCCESS: {
                // Navigating user to My orders screen.
                Intent intent = new Intent(this, MyOrdersActivity.class);
                // CLEAR_TOP removes activities above an existing My orders screen, and this one is
                // finished as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear unnecesaary activity from stack.
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
            }
            case CancelReturnOrderController.MESSAGE_GET_SUBMIT_FAILURE: {
                ToastUtils.showToast(getApplicationContext(), R.string.error_server_refund_amount);
                break;
            }

        }

        return true;
    }

    /**
     * This Method updates the Main content layout containing View for Full Order layout and Line Entries.
     */
    private void updateMainContentLayout() {

        OrderModel model = mController.getOrderModel();
        List<OrderEntryNew> listOrderEntries = model.getEntries();
        // A null or empty entry list leaves the loading area up with an empty-entries message.
        if (listOrderEntries != null && listOrderEntries.size() != 0) {

            // Hiding Progress view and showing ScrollView which contains entries and Full order Layout.
            toggleLayoutVisibility(false, null);
            // Each call appends new views without clearing the container first. Each view receives
            // its position in the entry list.
            for (int index = 0; index < listOrderEntries.size(); index++) {
                ViewPartialOrder view = new ViewPartialOrder(getApplicationContext());
                view.updateViewWithData(model.getReasons(), listOrderEntries.get(index), isOrderCancellation, index);

                containerPartialOrderViews.addView(view);
            }
            // Making the Partial Order Cancellation Views enabled.
            setEnablePartialOrderView(true, containerPartialOrderViews);
            viewFullOrder.updateViewWithData(model.getReasons(), isOrderCancellation);
        } else {
            toggleLayoutVisibility(true, getString(R.string.error_empty_entries));
        }
    }

    /**
     * Handles the Full order title click event.
     */
    @OnClick(R.id.ctvFullOrderCancelReturn)
    public void onClickFullOrderCheckBox() {

        // Taps during the 200 ms animation are ignored, so the checked state and the visibility
        // check at animation end cannot drift apart.
        if (!isFullOrderViewAnimationInProgress) {
            cTvFullOrder.setChecked(!cTvFullOrder.isChecked());
            boolean isFullOrderCancellationChecked = cTvFullOrder.isChecked();
            if(isFullOrderCancellationChecked){
                tvPartialOrderHeaderTitle.setEnabled(false);
            }else{
                tvPartialOrderHeaderTitle.setEnabled(true);
            }

            for (int i = 0; i < containerPartialOrderViews.getChildCount(); i++) {
                ((ViewPartialOrder) containerPartialOrderViews.getChildAt(i)).isFullOrderSelected(
                        isFullOrderCancellationChecked);
            }

            if(cTvFullOrder.isChecked()){
                setEnablePartialOrderView(false, containerPartialOrderViews);
            }else{
                setEnablePartialOrderView(true, containerPartialOrderViews);
            }

            // Start Zoom in | Zoom out Animation on view.
            float scaleFrom, scaleTo;
            if (cTvFullOrder.isChecked()) {
                scaleFrom = 0.1f;
                scaleTo = 1f;
            } else {
                scaleFrom = 1f;
                scaleTo = 0.1f;
            }
            viewFullOrder.setScaleY(scaleFrom);
            // Alpha reuses the scale values, fading in from 0.1 to 1 or out from 1 to 0.1.
            viewFullOrder.setAlpha(scaleFrom);
            // The pivot is in pixels, so 0.1 keeps the top edge fixed and the view grows or
            // shrinks downward.
            viewFullOrder.setPivotY(0.1f);
            isFullOrderViewAnimationInProgress = true;
            viewFullOrder.animate()
                    .scaleY(scaleTo)
                    .alpha(scaleTo)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        /** {@inheritDoc} */
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The view is made visible at the start so the zoom-in can be seen. It
                            // is hidden again only if the box is still unchecked when the
                            // animation ends.
                            viewFullOrder.setVisibility(View.VISIBLE);
                        }

                        /** {@inheritDoc} */
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isFullOrderViewAnimationInProgress = false;
                            if (!cTvFullOrder.isChecked()) {
                                viewFullOrder.setVisibility(View.GONE);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Handles the CheckBox "I agree" refund amount click.
     */
    @OnClick(R.id.ctvAgree)
    public void onClickAgreeCheckBox() {
        // Unchecking resets the shown amount to zero, disables Submit and unlocks the inputs
        // again.
        if (ctvAgreeRefundAmount.isChecked()) {
            displayRefundAmountText(getString(R.string.zero_price_string));
            ctvAgreeRefundAmount.setChecked(false);
            updateLayoutOnRefundClick();
        } else {
            // Checking never sets the box directly. It becomes checked only when the refund amount
            // reply arrives as message 4.
            if (!cTvFullOrder.isChecked()) {
                cancelReturnOrderModel = new CancelReturnOrderModel();
                cancelReturnOrderModel.setOrderCode(mOrderId);
                // Sending partial order request
                cancelReturnOrderModel.setFull(false);

                List<CancelReturnPartialEntry> cancelReturnOrderModelList = new ArrayList<>();
                boolean isFilledWithValues = true;
                boolean isAllPartialViewEmpty = true;
                for (int i = 0; i < containerPartialOrderViews.getChildCount(); i++) {
                    ViewPartialOrder viewPartialOrder = ((ViewPartialOrder) containerPartialOrderViews.getChildAt(i));
                    PartialViewStateModel partialViewStateModel = viewPartialOrder.getPartialViewState();
                    if (partialViewStateModel.isFilledWithValues()) {
                        isAllPartialViewEmpty = false;
                        // This branch is entered only when the view reports itself filled, so the
                        // flag can only turn false through a null entry model. The loop then stops
                        // and no refund request is sent.
                        isFilledWithValues &=
                                partialViewStateModel.isFilledWithValues()
                                        && partialViewStateModel.getPartialEntryModel() != null;

                        if (!isFilledWithValues) {
                            break;
                        }
                        cancelReturnOrderModelList.add(partialViewStateModel.getPartialEntryModel());
                    }
                }

                // Only entries whose views are filled are sent. If none is filled, the user is
                // asked to fill at least one and nothing is requested.
                if (isAllPartialViewEmpty) {
                    ToastUtils.showToast(getApplicationContext(), R.string.alert_fill_one_entry_atleast);
                    return;
                }
                if (isFilledWithValues) {
                    cancelReturnOrderModel.setEntries(cancelReturnOrderModelList);
                    getCancelReturnRefundAmount(cancelReturnOrderModel);
                }
            } else {
                // An invalid full-order form sends nothing and leaves the box unchecked.
                if (viewFullOrder.isValidToSubmit()) {

                    cancelReturnOrderModel = new CancelReturnOrderModel();

                    cancelReturnOrderModel.setOrderCode(mOrderId);
                    cancelReturnOrderModel.setFull(true);
                    cancelReturnOrderModel.setReason(viewFullOrder.getReason());
                    cancelReturnOrderModel.setNotes(viewFullOrder.getComment());

                    getCancelReturnRefundAmount(cancelReturnOrderModel);

                }
            }
        }
    }

    /**
     * Handles the Submit button click action. Do an submit a valid order to server.
     */
    @OnClick(R.id.btnSubmit)
    public void onClickSubmit() {
        if (ctvAgreeRefundAmount.isChecked()) {

            // Submits the same model that was last sent for pricing, so the request matches the
            // amount the user agreed to.
            if (cancelReturnOrderModel != null) {
                submitAmount(cancelReturnOrderModel);
            }
        } //can not submit
        Log.v("ad", "asdf");
    }

    /**
     * Hnadles the Cancel button click action.
     */
    @OnClick(R.id.btnCancel)
    public void onClickCancel() {
        finish();
        Log.v("ad", "asdf");
    }

    /********************************************************************************
     * Requests to get refund Amount and to submit the order.
     ********************************************************************************/

    /**
     * Submit the Cancellation order. The CancelReturnOrderModel has been converted to string and passed to the controller.
     *
     * @param cancelReturnOrderModel Cancellation Order details wrapped into CancelReturnOrderModel.
     */
    private void submitAmount(CancelReturnOrderModel cancelReturnOrderModel) {
        showLoadingDialog(true);
        // Convert model to string.
        String jsonOrderData = JsonUtils.toJson(cancelReturnOrderModel);
        // isOrderCancellation tells the controller whether to submit a cancellation or a return.
        mController.submitCancelReturn(this, jsonOrderData, isOrderCancellation);
    }

    /**
     * Fetches the valid refund amount. The CancelReturnOrderModel has been converted to string and passed to the controller.
     *
     * @param cancelReturnOrderModel Cancellation Order details wrapped into CancelReturnOrderModel.
     */
    private void getCancelReturnRefundAmount(CancelReturnOrderModel cancelReturnOrderModel) {
        showLoadingDialog(true);
        // Convert model to string.
        String jsonOrderData = JsonUtils.toJson(cancelReturnOrderModel);
        mController.getRefundAmount(this, jsonOrderData, isOrderCancellation);
    }

    /********************************************************************************
     * Update Main content layout | Hide - show views based on user action.
     ********************************************************************************/

    // Recursively enables or disables the partial order views and other children of the given group.
    private void setEnablePartialOrderView(boolean isEnabled, ViewGroup vg) {
        for (int childIndex = 0; childIndex < vg.getChildCount(); childIndex++) {
            View child = vg.getChildAt(childIndex);
            // A ViewPartialOrder is not recursed into. Only its header, reason spinner, quantity
            // and comment fields are toggled.
            if(child instanceof ViewPartialOrder){
                ((ViewPartialOrder) child).getViewHeader().setEnabled(isEnabled);
                ((ViewPartialOrder) child).getmSpinnerCancelReason().setEnabled(isEnabled);
                ((ViewPartialOrder) child).getmEdQty().setEnabled(isEnabled);
                ((ViewPartialOrder) child).getmEdComment().setEnabled(isEnabled);
            }else if (child instanceof ViewGroup) {
                setEnablePartialOrderView(isEnabled, (ViewGroup) child);
            } else {
                child.setEnabled(isEnabled);
                child.setClickable(isEnabled);
            }
        }
    }

    /**
     * Only direct children are toggled, so nested views keep their state.
     */
    private void setEnableFullOrderView(boolean isEnabled, ViewFullOrder vg) {
        int count = vg.getChildCount();
        for (int childIndex = 0; childIndex < count; childIndex++) {
            View child = vg.getChildAt(childIndex);
            child.setEnabled(isEnabled);
        }
    }

    /**
     * Once the refund amount is agreed, every input is locked, including the full-order toggle, so
     * the priced request cannot change before Submit.
     */
    private void updateMainContentLayout(boolean isAgreeRefundChecked, boolean isFullOrderCancellationChecked) {

        if (isAgreeRefundChecked) {
            setEnablePartialOrderView(false, containerPartialOrderViews);
            setEnableFullOrderView(false, viewFullOrder);
            cTvFullOrder.setEnabled(false);
        } else {
            setEnableFullOrderView(true, viewFullOrder);
            // Otherwise the full-order form is unlocked, and the partial views follow the
            // full-order toggle.
            if (isFullOrderCancellationChecked) {
                setEnablePartialOrderView(false, containerPartialOrderViews);
                cTvFullOrder.setEnabled(true);
            } else {
                setEnablePartialOrderView(true, containerPartialOrderViews);
                setEnablePartialOrderView(true, containerMainContentScroller);
            }

        }
    }

    /**
     * Keeps Submit and the input locking in step with the agree box.
     */
    private void updateLayoutOnRefundClick() {
        if (ctvAgreeRefundAmount.isChecked()) {
            btnSubmit.setEnabled(true);
            // The second argument has no effect when the first is true.
            updateMainContentLayout(true, true);
        } else {
            btnSubmit.setEnabled(false);
            if (cTvFullOrder.isChecked()) {
                updateMainContentLayout(false, true);
            } else {
                updateMainContentLayout(false, false);
            }
        }
    }
}
