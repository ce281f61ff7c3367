package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Sign-in form. It posts the e-mail address and password (METHOD_LOGIN; RESTLoader keeps the
 * token it gets), marks the user online and returns RESULT_OK to the screen that started it.
 */
public class LoginActivity extends BaseActivity implements RESTLoaderObserver {

    private EditText mEditEmail, mEditPassword;
    private TextView mTvEmailError, mTvPasswordError;
    private Button mBtnLogin;
    /**
     * The e-mail address sent with the pending request; it becomes the user name on success.
     */
    private String mUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = mEditEmail.getText().toString().trim();
                final String password = mEditPassword.getText().toString();

                mTvEmailError.setVisibility(View.GONE);
                mTvPasswordError.setVisibility(View.GONE);

                // Only the first failing field gets focus and its error.
                if (!StringUtil.isValidEmail(email)) {
                    mEditEmail.requestFocus();
                    mTvEmailError.setVisibility(View.VISIBLE);
                } else if (StringUtils.isEmpty(password)) {
                    mEditPassword.requestFocus();
                    mTvPasswordError.setVisibility(View.VISIBLE);
                } else {
                    ApplicationUtils.hideSoftKeyboard(LoginActivity.this, getCurrentFocus(), 0);
                    login(email, password);
                }
            }
        });
    }

    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);

        // Both fields are the included form field layout, so each lookup goes through its
        // container.
        View view = findViewById(R.id.view_email_id);
        mEditEmail = (EditText) view.findViewById(R.id.edName);
        mTvEmailError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_password);
        mEditPassword = (EditText) view.findViewById(R.id.edName);
        mTvPasswordError = (TextView) view.findViewById(R.id.tvErrorName);

        mEditEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEditEmail.setHint(R.string.hint_email_address);
        mEditPassword.setHint(R.string.hint_password);

        mTvEmailError.setText(R.string.email_id_error);
        mTvPasswordError.setText(R.string.error_password);
    }

    private void login(String email, String password) {
        mUsername = email;
        Bundle arguments = new Bundle();
        arguments.putString("username", email);
        arguments.putString("password", password);
        QueryBundle bundle = new QueryBundle();
        bundle.setBundle(arguments);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_LOGIN, bundle, this, true, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving without signing in returns RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse response, WebserviceMethodEnums webserviceEnumMethod) {
        if (response.getCode() == 1) {
            Hybris.setUserOnline(true);
            Hybris.setUsername(mUsername);
            // The callers waiting for a result (the cart's checkout and wishlist requests) go on
            // with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (response.getCode() == 0
                && AppConstants.JSONResponseConstants.RESPONSE_MESSAGE_BAD_CREDENTIALS.equals(response.getData())) {
            ToastUtils.showToast(this, R.string.error_bad_credentials);
        } else if (response.getCode() == 0
                && AppConstants.JSONResponseConstants.RESPONSE_MESSAGE_USER_DISABLED.equals(response.getData())) {
            ToastUtils.showToast(this, R.string.error_user_disabled);
        } else {
            // Any other server error and network errors show their own text.
            ToastUtils.showToast(this, response.getData());
        }
    }
}
