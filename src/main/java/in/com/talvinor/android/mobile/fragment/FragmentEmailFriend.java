/*
 * A dialog that sends a product link to an email address along with a message. newInstance stores
 * the context and link on the instance before the dialog is built. onCreateDialog shows the link
 * and wires a text watcher, which enables Send only while both the address and the message have
 * text. Send checks the address, hides the keyboard, passes link, address and message to the
 * registered listener and closes the dialog.
 */
package in.com.talvinor.android.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnSelectEmailFriendListener;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

/**
 * Email Friend Fragment is useful to email the link of product
 */
public class FragmentEmailFriend extends BaseDialogFragment {
    /**
     * Set only through newInstance; it is used to build the dialog, to get the input manager and
     * for error toasts through the getContext override.
     */
    private Context mContext;

    private Button mBtnSend;
    private EditText mEdProductLink;
    private EditText mEdEmail;
    private EditText mEdMessage;
    private InputMethodManager imm;

    private OnSelectEmailFriendListener mListener;
    private String mProductLink;

    /**
     * Values are stored in fields rather than fragment arguments, so newInstance is the only path
     * here that sets the context and link.
     */
    public static FragmentEmailFriend newInstance(Context context, String productLink) {
        FragmentEmailFriend fragment = new FragmentEmailFriend();
        fragment.setContext(context);
        fragment.setProductLink(productLink);
        return fragment;
    }

    /**
     * Without a listener, a valid Send neither delivers anything nor closes the dialog.
     */
    public void setOnSelectEmailFriendListener(OnSelectEmailFriendListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        imm = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.dialog_title_emailfriend);
        dialogBuilder.setCancelable(true);

        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).
                inflate(R.layout.email_friend_fragment_view, null);

        mEdProductLink = (EditText) view.findViewById(R.id.edProductLink);
        mEdEmail = (EditText) view.findViewById(R.id.edEmailId);
        mEdMessage = (EditText) view.findViewById(R.id.edMessage);
        mBtnSend = (Button) view.findViewById(R.id.btnSend_email);

        // The field shows the stored link, but the link sent is mProductLink, so edits to this
        // field are not sent.
        mEdProductLink.setText(getProductLink());

        mEdEmail.addTextChangedListener(editTextWatcher);
        mEdMessage.addTextChangedListener(editTextWatcher);
        mBtnSend.setOnClickListener(btnClickListeners);

        dialogBuilder.setView(view);
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Compares raw text, so whitespace-only input counts as filled even though the values are
     * trimmed when sent.
     */
    private boolean isAllFieldsFilledWithDetails() {
        return !mEdEmail.getText().toString().equals("") && !mEdMessage.getText().toString().equals("");
    }

    TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is on both fields, so a change to either one re-checks both.
            if (isAllFieldsFilledWithDetails()) {
                mBtnSend.setEnabled(true);
            } else {
                mBtnSend.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener btnClickListeners = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnSend_email:
                    // Validating email id
                    if (!StringUtil.isValidEmail(mEdEmail.getText().toString().trim())) {
                        ToastUtils.showToast(getContext(), R.string.error_email_id);
                    } else {
                        imm.hideSoftInputFromWindow(mEdEmail.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (mListener != null) {
                            mListener.onSelectEmailFriend(getProductLink(), mEdEmail.getText().toString().trim(),
                                    mEdMessage.getText().toString().trim());
                            dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the context passed to newInstance instead of the fragment's host, so the toasts use
     * that context.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    private String getProductLink() {
        return mProductLink;
    }

    private void setProductLink(String productLink) {
        this.mProductLink = productLink;
    }

}
