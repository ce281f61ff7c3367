/*
 * Builds a dialog with seven tappable policy rows and OK and cancel buttons. Tapping a row reports
 * that row's view id to the listener and dismisses the dialog. OK reports R.id.returns.
 * newInstance stores the context, title and listener in plain fields that onCreateDialog later
 * reads, and an icon is set only when one has been given.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

public class PolicyFragment extends BaseDialogFragment {
    private Context mContext;
    private AlertDialog dialog;
    /**
     * -1 marks a resource id as unset; only the icon is checked against it before use.
     */
    private int mTitleId = -1;
    private int mMessageId = -1;
    private int mIconId = -1;
    private int mViewId = -1;
    private FragmentListener listener;


    public int getmViewId() {
        return mViewId;
    }

    public void setmViewId(int mViewId) {
        this.mViewId = mViewId;
    }
    public FragmentListener getListener() {
        return listener;
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the view id of the tapped row, or R.id.returns from the OK button.
     */
    public interface FragmentListener {
        void onClickPositiveButton(int id);
    }

    /**
     * Keeps its values in instance fields rather than in an arguments bundle.
     */
    public static PolicyFragment newInstance(Context context, int title, int message, FragmentListener callback) {
        PolicyFragment fragment = new PolicyFragment();
        fragment.setContext(context);
        fragment.setTitle(title);
        fragment.setMessage(message);
        fragment.setListener(callback);
        return fragment;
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
        // Uses the context given to newInstance, which must be set before the dialog is created.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(getTitle());
        // Each row contains its own tvPolicy child, so every lookup is made within that row and
        // not within the whole layout.
        LinearLayout view=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.policies,null,false);
        View item=view.findViewById(R.id.returns);
        item.setOnClickListener(clickListener);
        TextView policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.returns);
        item=view.findViewById(R.id.privecy);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.privacy);
        item=view.findViewById(R.id.disclosuer);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.disclosure);
        item=view.findViewById(R.id.payment);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.payment);
        item=view.findViewById(R.id.track_order);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.track_order);
        item=view.findViewById(R.id.shipping);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.shipping);
        item=view.findViewById(R.id.cancellation);
        item.setOnClickListener(clickListener);
        policy= (TextView) item.findViewById(R.id.tvPolicy);
        policy.setText(R.string.cancellation);

        if (getIcon() != -1) {
            dialogBuilder.setIcon(getIcon());
        }
        dialogBuilder.setView(view);
        // Whatever row was last looked at, OK always reports R.id.returns, and only when a
        // listener is set.
        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                if(listener != null){
                    listener.onClickPositiveButton(R.id.returns);
                }
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialog = dialogBuilder.create();
        // A tap outside the dialog closes it without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    private void setTitle(int resId) {
        mTitleId = resId;
    }

    private int getTitle() {
        return mTitleId;
    }

    private void setMessage(int resId) {
        mMessageId = resId;
    }

    private int getMessage() {
        return mMessageId;
    }

    private void setIcon(int resId) {
        mIconId = resId;
    }

    private int getIcon() {
        return mIconId;
    }
    /**
     * Shared by all seven rows; it passes the tapped row's own id, such as R.id.privecy, and then
     * dismisses the dialog that onCreateDialog stored.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            listener.onClickPositiveButton(v.getId());
            dialog.dismiss();
        }
    };
}
