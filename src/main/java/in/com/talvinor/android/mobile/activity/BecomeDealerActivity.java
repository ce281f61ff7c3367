/*
 * Collects a dealer application (name, email, phone, category and an optional message), checks it
 * and sends it to the REST loader, then shows the outcome in a confirmation dialog. Control runs
 * from the submit click through field checks, a short delay and submitDetails; the loader calls
 * back into onReceiveResult, which parses the reply and hands it to mHandler. Because mHandler is
 * built in onCreate with this activity as its callback, handleMessage runs on the UI thread and
 * opens the dialog, whose positive button closes the activity.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used for Becoming dealer.
 */
public class BecomeDealerActivity extends BaseActivity
		implements RESTLoaderObserver, Handler.Callback {

	private String LOG_TAG = BecomeDealerActivity.class.getSimpleName();
	private Button mBtnSubmit;
	private EditText mEditName, mEditEmail, mEditPhone, mEditCategory, mEditMessage;
	private TextView mTvNameError, mTvEmailError, mTvPhoneError, mTvCategoryError;
	private Handler mHandler;
	/**
	 * Bundle keys shared by onReceiveResult, which writes them, and handleMessage, which reads
	 * them.
	 */
	private String MESSAGE_KEY = "MESSAGE";
	private String STATUS_KEY = "STATUS";
	private static final int RESULT_CODE_TRACK = 100;

	private ConfirmationFragment exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.become_a_dealer);

		// Must exist before any request is sent, since onReceiveResult posts to it unconditionally
		// on a parsed reply.
		mHandler = new Handler(this);
		initView();

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String emailId = mEditEmail.getText().toString();
				final String name = mEditName.getText().toString();
				final String message = mEditMessage.getText().toString();
				final String phoneNumber = mEditPhone.getText().toString();
				final String category = mEditCategory.getText().toString();

				// Clear every error label first, so only the field that fails this attempt shows
				// an error.
				mTvEmailError.setVisibility(View.GONE);
				mTvNameError.setVisibility(View.GONE);
				mTvPhoneError.setVisibility(View.GONE);
				mTvCategoryError.setVisibility(View.GONE);

				// Checks stop at the first failure in the order name, email, phone, category; the
				// message may stay empty.
				if (StringUtils.isEmpty(name)) {
					mEditName.requestFocus();
					mTvNameError.setVisibility(View.VISIBLE);
				} else if (!StringUtil.isValidEmail(emailId)) {
					mEditEmail.requestFocus();
					mTvEmailError.setVisibility(View.VISIBLE);
				} else if (StringUtils.isEmpty(phoneNumber)) {
					mEditPhone.requestFocus();
					mTvPhoneError.setVisibility(View.VISIBLE);
				} else if (StringUtils.isEmpty(category)) {
					mEditCategory.requestFocus();
					mTvCategoryError.setVisibility(View.VISIBLE);
				} else {
					ApplicationUtils
							.hideSoftKeyboard(BecomeDealerActivity.this, getCurrentFocus(), 0);
					// Sends after 100 ms, giving the keyboard time to hide before the loading
					// dialog appears.
					mBtnSubmit.postDelayed(new Runnable() {
						@Override
						public void run() {
							submitDetails(emailId, name, phoneNumber, category, message);
						}
					}, 100);
				}

			}
		});
	}

	private void forTest() {
		mEditEmail.setText("1@b.com");
		mEditName.setText(R.string.hint_name);
		mEditCategory.setText(R.string.se_category);
		mEditPhone.setText("9911");
		mEditMessage.setText("Hello");
	}

	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);

		// Each field is the same included layout with the ids edName and tvErrorName, so lookups
		// go through the field's container to find the right copy.
		View view = findViewById(R.id.view_email_id);
		mEditEmail = (EditText) view.findViewById(R.id.edName);
		mTvEmailError = (TextView) view.findViewById(R.id.tvErrorName);

		view = findViewById(R.id.view_name);
		mEditName = (EditText) view.findViewById(R.id.edName);
		mTvNameError = (TextView) view.findViewById(R.id.tvErrorName);

		view = findViewById(R.id.view_category);
		mEditCategory = (EditText) view.findViewById(R.id.edName);
		mTvCategoryError = (TextView) view.findViewById(R.id.tvErrorName);

		view = findViewById(R.id.view_phone);
		mEditPhone = (EditText) view.findViewById(R.id.edName);
		mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Phone input takes digits only and at most 10 characters; emptiness is still checked on
		// submit.
		mEditPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mTvPhoneError = (TextView) view.findViewById(R.id.tvErrorName);

		// The message field has no error label, matching its lack of a check on submit.
		view = findViewById(R.id.view_message);
		mEditMessage = (EditText) view.findViewById(R.id.edName);

		mEditEmail.setHint(R.string.hint_email_address);
		mEditName.setHint(R.string.hint_name);
		mEditCategory.setHint(R.string.se_category);
		mEditPhone.setHint(R.string.phone_number);
		mEditMessage.setHint(R.string.message);

		mTvNameError.setText(R.string.name_error);
		mTvEmailError.setText(R.string.email_id_error);
		mTvPhoneError.setText(R.string.error_phone_number);
		mTvCategoryError.setText(R.string.error_category);

	}

	private void submitDetails(String email, String name, String phone, String category,
		String message) {
		// These key names form the request body sent for REQUEST_TO_BE_A_DEALER.
		Bundle arguments = new Bundle();
		arguments.putString("name", name);
		arguments.putString("phone", phone);
		arguments.putString("emailId", email);
		arguments.putString("category", category);
		arguments.putString("message", message);
		QueryBundle bundle = new QueryBundle();
		bundle.setBundle(arguments);
		// Shown here and hidden at the start of onReceiveResult, whatever the outcome.
		showLoadingDialog(true);
		RESTLoader.execute(this, WebserviceMethodEnums.REQUEST_TO_BE_A_DEALER, bundle, this, true,
				false);
	}

	@Override
	public void onReceiveResult(RESTLoaderResponse response,
		WebserviceMethodEnums webserviceEnumMethod) {
		showLoadingDialog(false);
		// A code of 1 means a reply arrived; its data must be JSON with a "message" string and a
		// "status" boolean.
		if (response.getCode() == 1) {
			String message = "Error!";
			if (response.getData() != null) {
				try {
					JSONObject responseJson = new JSONObject(response.getData());
					message = responseJson.getString("message");
					boolean success = responseJson.getBoolean("status");
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(MESSAGE_KEY, message);
					bundle.putBoolean(STATUS_KEY, success);
					msg.setData(bundle);
					// The parsed status travels through the handler so the dialog is opened from
					// the UI thread.
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// With no data, the default text "Error!" is shown instead.
				ToastUtils.showToast(this, message);
				return;
			}

		} else {
			// For any other code the response data itself is shown as the toast text.
			ToastUtils.showToast(this, response.getData());

		}

	}

	/**
	 * This method shows a dialog with the result of the dealer registration and closes the
	 * activity when it is confirmed.
	 */
	public void showDialog(boolean status) {

		final int messageId, titleId;
		// True selects the success texts; false selects the already-registered texts.
		if (status) {
			messageId = R.string.registered_successfully;
			titleId = R.string.successfully;
		} else {
			messageId = R.string.already_registered;
			titleId = R.string.registered;
		}
		SpannableString string =
				new SpannableString(getResources().getString(messageId));
		// Makes any links, email addresses or phone numbers in the message text clickable.
		Linkify.addLinks(string, Linkify.ALL);
		exitDialog = ConfirmationFragment.newInstance(this, titleId, string,
				new ConfirmationFragment.FragmentActionCallbackListener() {
					@Override
					public void onClickPositiveButton() {
						finish();
					}

					// The negative button leaves the activity open.
					@Override
					public void onClickNegativeButton() {

					}

				});

		exitDialog.show(getFragmentManager(), "confirmation_fragment");
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		data.getString(MESSAGE_KEY);
		// Only the status decides the dialog; the dialog texts come from resources, not from the
		// server message.
		boolean status = data.getBoolean(STATUS_KEY);
		showDialog(status);
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}

}
