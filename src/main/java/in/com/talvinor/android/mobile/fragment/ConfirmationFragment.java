/*
 * Yes/no confirmation dialog whose body is either a string resource or a SpannableString with
 * clickable spans. Each factory sets the matching field and the isSpanable flag, and
 * onCreateDialog reads the flag to pick which one to display. Yes reports onClickPositiveButton to
 * the optional listener. No and any cancel both report onClickNegativeButton.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

public class ConfirmationFragment extends BaseDialogFragment {

    private Context mContext;
    /**
     * -1 marks an unset id; only the icon id is checked against it.
     */
    private int mTitleId = -1;
    private SpannableString spannableString;
    private int mMessageId = -1;
    private int mIconId = -1;
    private FragmentActionCallbackListener callBackListener;
    /**
     * Selects whether onCreateDialog shows spannableString or the mMessageId resource; each
     * factory sets it.
     */
    private boolean isSpanable;

    public interface FragmentActionCallbackListener {
        public void onClickPositiveButton();

        public void onClickNegativeButton();
    }

    public static ConfirmationFragment newInstance(Context context, int titleId,
                                                   int messageId, FragmentActionCallbackListener listener) {
        ConfirmationFragment frag = new ConfirmationFragment();
        frag.setContext(context);
        frag.setTitle(titleId);
        frag.setMessage(messageId);
        frag.setCallBackListener(listener);
        frag.setIsSpanable(false);
        return frag;
    }

    /**
     * The spannable factory leaves mMessageId at -1; that id is never read when isSpanable is
     * true.
     */
    public static ConfirmationFragment newInstance(Context context, int titleId,
                                                   SpannableString spannableString, FragmentActionCallbackListener listener) {
        ConfirmationFragment frag = new ConfirmationFragment();
        frag.setContext(context);
        frag.setTitle(titleId);
        frag.setSpannableString(spannableString);
        frag.setCallBackListener(listener);
        frag.setIsSpanable(true);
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
        builder.setTitle(getTitle());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView tvDialog = (TextView) inflater.inflate(R.layout.view_dialog_text, null, false);
        // Plain text scrolls; the spanned branch replaces this with LinkMovementMethod, which also
        // scrolls and makes clickable spans respond to taps.
        tvDialog.setMovementMethod(new ScrollingMovementMethod());

        if (isSpanable()){
            tvDialog.setText(getSpannableString());
            tvDialog.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // setText(int) treats the value as a string resource id.
            tvDialog.setText(getMessage());
        }

        // The icon is only set when an icon id other than -1 was stored.
        if (getIcon() != -1)
            builder.setIcon(getIcon());

        builder.setView(tvDialog);

        // The dialog closes itself after either button's handler runs.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBackListener != null) {
                    callBackListener.onClickPositiveButton();
                }
            }
        });
        // No closes the dialog and reports onClickNegativeButton, as a cancel does (onCancel).
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callBackListener != null) {
                    callBackListener.onClickNegativeButton();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside cancels.
        dialog.setCanceledOnTouchOutside(true);
        // showListener is inherited from BaseDialogFragment and runs once the dialog appears.
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callBackListener != null) {
            callBackListener.onClickNegativeButton();
        }
    }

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


    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public boolean isSpanable() {
        return isSpanable;
    }

    /**
     * Public, so a caller changing it before the dialog is built changes which field is displayed.
     */
    public void setIsSpanable(boolean isSpanable) {
        this.isSpanable = isSpanable;
    }
}
