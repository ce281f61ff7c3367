/*
 * Reads the current, new and confirmation passwords, checks them on the device, then posts the
 * current and new password through RESTLoader with the activity as its observer. The click handler
 * is the only way in: it checks the fields in order, and only a complete form hides the keyboard
 * and calls changePassword. The answer comes back through onReceiveResult, which shows a toast and
 * closes the form when the status is "true". initView must fill the view fields after
 * setContentView and before the listener is set.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.ServerResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Change password form of the signed-in user, opened from the profile. The server checks the
 * current password and the new one; its message is shown either way.
 */
public class ChangePasswordActivity extends BaseActivity implements RESTLoaderObserver {

    /**
     * Set by initView from the included field layouts; they stay null until onCreate has called
     * it.
     */
    private EditText mEditCurrentPassword, mEditNewPassword, mEditConfirmPassword;
    private TextView mTvCurrentPasswordError, mTvNewPasswordError, mTvConfirmPasswordError;
    private Button mBtnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        // Runs after setContentView, because its lookups need the inflated layout, and before the
        // next line, which uses mBtnChangePassword.
        initView();

        mBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passwords are not trimmed, so a password of only spaces passes the empty
                // checks and is sent as typed.
                final String currentPassword = mEditCurrentPassword.getText().toString();
                final String newPassword = mEditNewPassword.getText().toString();
                final String confirmPassword = mEditConfirmPassword.getText().toString();

                // All three errors are hidden first, so an error from an earlier click does not
                // stay on screen once its field is fixed.
                mTvCurrentPasswordError.setVisibility(View.GONE);
                mTvNewPasswordError.setVisibility(View.GONE);
                mTvConfirmPasswordError.setVisibility(View.GONE);

                // Only the first failing field gets focus and its error.
                if (StringUtils.isEmpty(currentPassword)) {
                    mEditCurrentPassword.requestFocus();
                    mTvCurrentPasswordError.setVisibility(View.VISIBLE);
                } else if (StringUtils.isEmpty(newPassword)) {
                    mEditNewPassword.requestFocus();
                    mTvNewPasswordError.setVisibility(View.VISIBLE);
                } else if (!newPassword.equals(confirmPassword)) {
                    mEditConfirmPassword.requestFocus();
                    mTvConfirmPasswordError.setVisibility(View.VISIBLE);
                } else {
                    // The keyboard is hidden before the request starts, so it does not cover the
                    // toast that shows the result.
                    ApplicationUtils.hideSoftKeyboard(ChangePasswordActivity.this, getCurrentFocus(), 0);
                    changePassword(currentPassword, newPassword);
                }
            }
        });
    }

    private void initView() {
        mBtnChangePassword = (Button) findViewById(R.id.btn_change_password);

        // Every field is the included form field layout, so each lookup goes through its
        // container.
        View view = findViewById(R.id.view_current_password);
        mEditCurrentPassword = (EditText) view.findViewById(R.id.edName);
        mTvCurrentPasswordError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_new_password);
        mEditNewPassword = (EditText) view.findViewById(R.id.edName);
        mTvNewPasswordError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_confirm_password);
        mEditConfirmPassword = (EditText) view.findViewById(R.id.edName);
        mTvConfirmPasswordError = (TextView) view.findViewById(R.id.tvErrorName);

        // The same masked text input type is given to all three fields, so none of the passwords
        // is shown as typed.
        int passwordType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        mEditCurrentPassword.setInputType(passwordType);
        mEditNewPassword.setInputType(passwordType);
        mEditConfirmPassword.setInputType(passwordType);

        mEditCurrentPassword.setHint(R.string.hint_current_password);
        mEditNewPassword.setHint(R.string.hint_new_password);
        mEditConfirmPassword.setHint(R.string.hint_confirm_password);

        // The current and new password fields share one error text; only the confirmation field
        // has its own mismatch message.
        mTvCurrentPasswordError.setText(R.string.error_password);
        mTvNewPasswordError.setText(R.string.error_password);
        mTvConfirmPasswordError.setText(R.string.error_passwords_not_matching);
    }

    private void changePassword(String currentPassword, String newPassword) {
        Bundle arguments = new Bundle();
        // "old" and "new" are the argument names the METHOD_CHANGE_PASSWORD request is built from.
        arguments.putString("old", currentPassword);
        arguments.putString("new", newPassword);
        QueryBundle bundle = new QueryBundle();
        bundle.setBundle(arguments);
        // The activity is passed both as the context and as the observer, so the result arrives in
        // onReceiveResult below.
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_CHANGE_PASSWORD, bundle, this, true, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button closes the form without sending anything.
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse response, WebserviceMethodEnums webserviceEnumMethod) {
        // With code 1 the data is the server's JSON reply, read as a ServerResponse; its message
        // is shown whatever the status.
        if (response.getCode() == 1) {
            ServerResponse serverResponse = JsonUtils.fromJson(response.getData(), ServerResponse.class);
            ToastUtils.showToast(this, serverResponse.getMessage());
            // The form closes only when the password has been changed.
            if ("true".equalsIgnoreCase(serverResponse.getStatus())) {
                finish();
            }
        } else {
            // A refused password (code 0) or a network error (code 2) keeps the form open.
            ToastUtils.showToast(this, response.getData());
        }
    }
}
