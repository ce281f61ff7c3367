/*
 * Collects user feedback in a form and posts it through RESTLoader, after first fetching the
 * categories the form's spinner offers. onCreate finds the views, wires the send button and
 * requests the categories; both requests report back to onReceiveResult, which tells them apart by
 * request id. The send handler checks name, email, mobile number and category in that order and
 * stops at the first failure, focusing the field and showing its error text. Only when those
 * checks pass does it hide the keyboard and post sendFeedback after a short delay. A reply with
 * status "true" closes the screen and thanks the user; any other reply shows the server's message
 * or the error text.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.FeedbackInfo;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements RESTLoaderObserver {

    private String LOG_TAG = FeedbackActivity.class.getSimpleName();

    private EditText mEditName;
    private EditText mEditEmailId;
    private EditText mEditMobileNo;
    private EditText mEditFeedback;
    private RadioGroup mRadioGroup;
    private Spinner mSpnrCategory;
    private Button mBtnSend;
    private TextView mTvNameError;
    private TextView mTvEmailError;
    private TextView mTvMobileNoError;
    private TextView mTvFeedbackError;
    private TextView mTvCategoryError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        // initView must run after setContentView, since it looks up views in the feedback layout.
        initView();

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field texts are captured at click time; the delayed runnable sends these
                // values, but reads the spinner's selected item again when it runs.
                final String name = mEditName.getText().toString();
                final String emailId = mEditEmailId.getText().toString();
                final String mobileNo = mEditMobileNo.getText().toString();
                final String feedback = mEditFeedback.getText().toString();
                // Every error label is hidden first, so only the label for the current failure is
                // shown.
                mTvNameError.setVisibility(View.GONE);
                mTvFeedbackError.setVisibility(View.GONE);
                mTvEmailError.setVisibility(View.GONE);
                mTvMobileNoError.setVisibility(View.GONE);
                mTvCategoryError.setVisibility(View.GONE);
                // The focused view is taken before any requestFocus call and passed to
                // hideSoftKeyboard.
                final View view = getCurrentFocus();
                final int spinnerSelectedItem = mSpnrCategory.getSelectedItemPosition();
                if (StringUtils.isEmpty(name)) {
                    mEditName.requestFocus();
                    mTvNameError.setVisibility(View.VISIBLE);
                } else if(!StringUtil.isValidEmail(emailId)){
                    mEditEmailId.requestFocus();
                    mTvEmailError.setVisibility(View.VISIBLE);
                } else if (StringUtils.isEmpty(mobileNo)){
                    mEditMobileNo.requestFocus();
                    mTvMobileNoError.setVisibility(View.VISIBLE);
                } else if (spinnerSelectedItem == 0){
                    ApplicationUtils.hideSoftKeyboard(FeedbackActivity.this, view, 0);
                    mSpnrCategory.requestFocus();
                    mTvCategoryError.setVisibility(View.VISIBLE);
                } else {
                    // The text of the checked radio button is what goes out as the "rating" value.
                    final int selectedId = mRadioGroup.getCheckedRadioButtonId();
                    final RadioButton radioButton = (RadioButton) findViewById(selectedId);
                    ApplicationUtils.hideSoftKeyboard(FeedbackActivity.this, view, 0);
                    // Sending runs 100 ms later on the UI thread through the button's message
                    // queue, after the keyboard has been asked to hide.
                    mBtnSend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFeedback(name, emailId, mobileNo, mSpnrCategory.getSelectedItem().toString(), radioButton.getText().toString(), feedback);
                        }
                    }, 100);
                }
            }
        });


        getCategory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Four fields reuse one layout, so each EditText and error label is found inside its own
     * container by the shared inner ids edName and tvErrorName.
     */
    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mSpnrCategory = (Spinner) findViewById(R.id.spinner_category);
        mBtnSend = (Button) findViewById(R.id.btnSend);
        mTvCategoryError = (TextView) findViewById(R.id.tv_category_error);

        View view = findViewById(R.id.view_name);
        mEditName = (EditText) view.findViewById(R.id.edName);
        mTvNameError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_email_id);
        mEditEmailId = (EditText) view.findViewById(R.id.edName);
        mTvEmailError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_mobile_no);
        mEditMobileNo = (EditText) view.findViewById(R.id.edName);
        // Limits the number field to a numeric keyboard and at most 10 characters.
        mEditMobileNo.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditMobileNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mTvMobileNoError = (TextView) view.findViewById(R.id.tvErrorName);

        view = findViewById(R.id.view_feedback);
        mEditFeedback = (EditText) view.findViewById(R.id.edName);
        mTvFeedbackError = (TextView) view.findViewById(R.id.tvErrorName);

        mEditEmailId.setHint(R.string.email);
        mEditMobileNo.setHint(R.string.mobile_no);
        mEditFeedback.setHint(R.string.your_feedback);

        mTvNameError.setText(R.string.name_error);
        mTvEmailError.setText(R.string.email_id_error);
        mTvMobileNoError.setText(R.string.mobile_no_error);
        mTvFeedbackError.setText(R.string.feedback_error);
    }

    private void getCategory(){
        // The dialog opened here is closed in onReceiveResult.
        showLoadingDialog(true);
        // No query bundle is passed for the category request.
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_FEEDBACK, null, this, true, false);
    }

    private void sendFeedback(String name, String emailId, String mobileNo, String category, String feedBackType, String feedback){

        // The form values travel as these bundle keys inside the QueryBundle; the radio choice is
        // sent under "rating".
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("emailId", emailId);
        bundle.putString("mobileNo", mobileNo);
        bundle.putString("category", category);
        bundle.putString("rating", feedBackType);
        bundle.putString("message", feedback);

        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);
        showLoadingDialog(true);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_POST_FEEDBACK, query, this, true, false);
    }

    private void showToast(String message){
        ToastUtils.showToastCentre(FeedbackActivity.this, message);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse response, WebserviceMethodEnums requestID) {
        showLoadingDialog(false);
        Log.i(LOG_TAG, response.getData());
        // A code of 1 counts as success; any other code shows the response data itself as a toast.
        if(response.getCode() == 1) {
            if(requestID == WebserviceMethodEnums.METHOD_GET_FEEDBACK) {
                ArrayList<String> categories = new ArrayList<>();
                // The prompt string goes first, so real categories start at position 1 and the
                // send check can reject position 0.
                categories.add(getString(R.string.category));
                FeedbackInfo feedbackInfo = JsonUtils.fromJson(response.getData(), FeedbackInfo.class);
                categories.addAll(feedbackInfo.getCategories());
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, categories);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // attaching data adapter to spinner
                mSpnrCategory.setAdapter(dataAdapter);
            }else {

                // This default is kept when the reply is not valid JSON or lacks "message"; if
                // "message" is missing, status also stays null.
                String message = "Error !";
                String status = null;
                // Retrieving data from main JSONObject
                try {
                    JSONObject mainObject = new JSONObject(response.getData());
                    // For example, a reply with status "true" and any message replaces the message
                    // with the thank-you text, closes the screen and shows that text.
                    message = mainObject.getString("message");
                    status = mainObject.getString("status");
                    if(!StringUtils.isEmpty(status) && status.equals("true")){
                        message = "Thank you for providing your valuable feedback.";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the exact string "true" closes the screen; the toast is still shown
                // afterwards.
                if(!StringUtils.isEmpty(status) && status.equals("true")){
                    finish();
                }

                showToast(message);
            }
        } else {
            showToast(response.getData());
        }
    }
}
