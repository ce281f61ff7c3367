/*
 * Builds an alert dialog with either a consignment's shipment details or, when no consignment was
 * given, a pick-from-dealer message panel. The factory stores the context, title and message
 * resource ids, listener and consignment in fields, and onCreateDialog reads them when the dialog
 * is built. The details panel shows four value/label pairs: tracking id, status, current location
 * and provider. Each pair is hidden when its value is null or empty. The only button is the
 * positive one, and it forwards to the listener's onClickPositiveButton.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.ConsignmentData;

public class ConfirmationAwbNo extends BaseDialogFragment {

    private Context mContext;
    /**
     * -1 marks an id that was never set; onCreateDialog checks the icon id against it before using
     * it.
     */
    private int mTitleId = -1;
    private int mMessageId = -1;
    private int mIconId = -1;
    /**
     * May be null; the button handler checks before calling it.
     */
    private FragmentActionCallbackListener callBackListener;
    private ConsignmentData mConsignment;

    public interface FragmentActionCallbackListener {
        public void onClickPositiveButton();

        public void onClickNegativeButton();
    }

    /**
     * A null consignment is allowed and selects the pick-from-dealer panel in onCreateDialog.
     */
    public static ConfirmationAwbNo newInstance(Context context, int titleId,
                                             int messageId, ConsignmentData consignment, FragmentActionCallbackListener listener) {
        ConfirmationAwbNo frag = new ConfirmationAwbNo();
        frag.setContext(context);
        frag.setTitle(titleId);
        frag.setMessage(messageId);
        frag.setCallBackListener(listener);
        frag.setConsignment(consignment);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The title is passed as a string resource id, so the factory must be given a real
        // resource.
        builder.setTitle(getTitle());

        // Inflated with no parent because the builder becomes the host through setView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.awb_details_dialog, null, false);
        RelativeLayout rlPickFromDealer = (RelativeLayout) dialogView.findViewById(R.id.rl_pick_from_dealer_msg);
        RelativeLayout rlOtherWise = (RelativeLayout) dialogView.findViewById(R.id.rl_awb_no);

        // The two panels are mutually exclusive: exactly one is made visible, depending on whether
        // a consignment is present.
        if (getConsignment() == null) {
            rlPickFromDealer.setVisibility(View.VISIBLE);
            rlOtherWise.setVisibility(View.GONE);
        } else {
            rlPickFromDealer.setVisibility(View.GONE);
            rlOtherWise.setVisibility(View.VISIBLE);
            TextView tv_tracking_id = (TextView) dialogView.findViewById(R.id.tv_awb_trackid_val);
            TextView tv_tracking_id_label = (TextView) dialogView.findViewById(R.id.tv_awb_trackid);
            TextView tv_status = (TextView) dialogView.findViewById(R.id.tv_awb_status_val);
            TextView tv_status_label = (TextView) dialogView.findViewById(R.id.tv_awb_status);
            TextView tv_location = (TextView) dialogView.findViewById(R.id.tv_awb_location_val);
            TextView tv_location_label = (TextView) dialogView.findViewById(R.id.tv_awb_location);
            TextView tv_lsp_provider = (TextView) dialogView.findViewById(R.id.tv_awb_lsp_provider_val);
            TextView tv_lsp_lable = (TextView) dialogView.findViewById(R.id.tv_awb_lsp_provider);
            if (mConsignment != null) {
                // For each field, a non-empty value fills the value view; otherwise both the value
                // and its label are hidden, so an empty tracking id leaves no bare "tracking id"
                // row.
                if (mConsignment.getTrackingID() != null && !mConsignment.getTrackingID().isEmpty()) {
                    tv_tracking_id.setText(mConsignment.getTrackingID());
                } else {
                    tv_tracking_id.setVisibility(View.GONE);
                    tv_tracking_id_label.setVisibility(View.GONE);
                }

                if (mConsignment.getStatusDisplay() != null && !mConsignment.getStatusDisplay().isEmpty()) {
                    tv_status.setText(mConsignment.getStatusDisplay());
                } else {
                    tv_status.setVisibility(View.GONE);
                    tv_status_label.setVisibility(View.GONE);
                }

                if (mConsignment.getCurrentLocation() != null && !mConsignment.getCurrentLocation().isEmpty()) {
                    tv_location.setText(mConsignment.getCurrentLocation());
                } else {
                    tv_location.setVisibility(View.GONE);
                    tv_location_label.setVisibility(View.GONE);
                }
                if (mConsignment.getLspProvider() != null && !mConsignment.getLspProvider().isEmpty()) {
                    tv_lsp_provider.setText(mConsignment.getLspProvider());
                } else {
                    tv_lsp_provider.setVisibility(View.GONE);
                    tv_lsp_lable.setVisibility(View.GONE);
                }
            }

        }
        // The icon is only set when an icon id other than -1 was stored.
        if (getIcon() != -1)
            builder.setIcon(getIcon());

        builder.setView(dialogView);

        // The AlertDialog closes itself after the button handler runs, so there is no explicit
        // dismiss here.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBackListener != null) {
                    callBackListener.onClickPositiveButton();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        // showListener is inherited from BaseDialogFragment and runs when the dialog appears.
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    /**
     * These setters are private and are filled only by the factory.
     */
    private void setCallBackListener(FragmentActionCallbackListener listener) {
        this.callBackListener = listener;
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    private void setTitle(int titleId) {
        this.mTitleId = titleId;
    }

    private int getTitle() {
        return mTitleId;
    }

    private void setMessage(int messageId) {
        this.mMessageId = messageId;
    }

    private int getMessage() {
        return mMessageId;
    }

    private void setIcon(int iconId) {
        this.mIconId = iconId;
    }

    private int getIcon() {
        return mIconId;
    }

    public ConsignmentData getConsignment() {
        return mConsignment;
    }

    /**
     * Changing the consignment only affects the dialog if done before onCreateDialog runs.
     */
    public void setConsignment(ConsignmentData mConsignment) {
        this.mConsignment = mConsignment;
    }
}
