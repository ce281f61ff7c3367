/*
 * Guest order lookup form that checks an order number and an e-mail address, sends them to the
 * order tracking web service and opens the order details with the raw answer. onCreate binds the
 * views through initView and sets the button's click handler, which validates the two fields and
 * calls trackOrder. trackOrder issues the request with this activity as the observer, so the
 * answer comes back in onReceiveResult, which opens OrderDetailsActivity on success or shows the
 * answer's text otherwise.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * Order tracking for a guest: it looks the order up by its number and the e-mail address it was
 * placed with (METHOD_TRACK_ORDER) and shows it in the order details, with its shipment's
 * tracking number and provider.
 */
public class TrackYourOrderActivity extends BaseActivity implements RESTLoaderObserver {

    /**
     * Both fields and both error texts come from two copies of one included layout and are bound
     * in initView.
     */
    private EditText mEditOrderCode, mEditEmail;
    private TextView mTvOrderCodeError, mTvEmailError;
    private Button mBtnTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_your_order);
        // Must run before setOnClickListener, since it is what assigns mBtnTrack.
        initView();

        mBtnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field of only spaces counts as empty, and " 123 " is sent as
                // "123".
                final String orderCode = mEditOrderCode.getText().toString().trim();
                final String emailId = mEditEmail.getText().toString().trim();

                // Both errors are hidden first, so an error shown by an earlier tap disappears
                // once its field is fixed.
                mTvOrderCodeError.setVisibility(View.GONE);
                mTvEmailError.setVisibility(View.GONE);

                // Only the first failing field gets focus and its error.
                if (StringUtils.isEmpty(orderCode)) {
                    mEditOrderCode.requestFocus();
                    mTvOrderCodeError.setVisibility(View.VISIBLE);
                } else if (!StringUtil.isValidEmail(emailId)) {
                    mEditEmail.requestFocus();
                    mTvEmailError.setVisibility(View.VISIBLE);
                } else {
                    // Only input that passed both checks reaches the request.
                    ApplicationUtils.hideSoftKeyboard(TrackYourOrderActivity.this, getCurrentFocus(), 0);
                    trackOrder(orderCode, emailId);
                }
            }
        });
    }

    private void initView() {
        mBtnTrack = (Button) findViewById(R.id.btn_track);

        // Both fields are the included form field layout, so each lookup goes through its
        // container.
        View view = findViewById(R.id.view_order_code);
        mEditOrderCode = (EditText) view.findViewById(R.id.edName);
        mTvOrderCodeError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_email_id);
        mEditEmail = (EditText) view.findViewById(R.id.edName);
        mTvEmailError = (TextView) view.findViewById(R.id.tvErrorName);

        // Opens a digit keyboard for the order number and an e-mail keyboard for the address.
        mEditOrderCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The two fields share one layout, so their hints and error texts are set here in code
        // rather than taken from that layout.
        mEditOrderCode.setHint(R.string.hint_order_code);
        mEditEmail.setHint(R.string.hint_email_address);

        mTvOrderCodeError.setText(R.string.error_order_code);
        mTvEmailError.setText(R.string.email_id_error);
    }

    /**
     * Sends the order number and the e-mail as named parameters in a Bundle wrapped in a
     * QueryBundle. The answer arrives in onReceiveResult because this activity is passed as the
     * observer.
     */
    private void trackOrder(String orderCode, String emailId) {
        Bundle arguments = new Bundle();
        arguments.putString(AppConstants.ParameterKeys.PARAMETER_ORDER_ID, orderCode);
        arguments.putString(AppConstants.ParameterKeys.PARAMETER_EMAILID, emailId);
        QueryBundle bundle = new QueryBundle();
        bundle.setBundle(arguments);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_TRACK_ORDER, bundle, this, true, false);
    }

    /**
     * The Up arrow closes the screen. The method returns true for every item, so every item counts
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * webserviceEnumMethod is not checked, because this screen issues only the tracking request.
     */
    @Override
    public void onReceiveResult(RESTLoaderResponse response, WebserviceMethodEnums webserviceEnumMethod) {
        if (response.getCode() == 1) {
            // The answer is the order as CartOrder reads it, which the details screen parses.
            Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
            intent.putExtra("cart_order_json", response.getData());
            startActivity(intent);
        } else {
            // An unknown order (code 0) or a network error (code 2) shows its text.
            ToastUtils.showToast(this, response.getData());
        }
    }
}
