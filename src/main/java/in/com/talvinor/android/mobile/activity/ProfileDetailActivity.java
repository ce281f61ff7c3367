/*
 * Shows an editable form for the user profile passed in as the "profile" intent extra, validates
 * it and sends the edits through RESTLoader, with this activity as the observer whose
 * onReceiveResult handles the reply. onCreate binds views and attaches listeners before filling
 * the fields, so the TextWatcher already sees the initial text and sets the save button's state.
 * Names are checked on every edit to enable saving and on focus loss to show error labels; the
 * phone number is checked only when saving. On success it returns RESULT_OK and finishes; on
 * failure it shows the returned message.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.UserProfile;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCustomer;
import in.com.talvinor.androidsdk.mobilesdk.utility.DateUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This activity handles the operation to fetch and update user profile
 * information
 * 
 */
public class ProfileDetailActivity extends BaseActivity implements
		RESTLoaderObserver {

	private static final String LOG_TAG = ProfileDetailActivity.class
			.getSimpleName();
	private UserProfile mUserProfile;
	private EditText mTvFirstName;
	private EditText mTvLastName;
	private EditText mTvEmail;
	private EditText mTvPhone;
	private EditText mTvDob;
	private Spinner spinnerMaritalStatus;
	private RadioButton radioMale;
	private RadioButton radioFeMale;
	private RadioGroup radioGroup;
	private TextView mErrorFirstName;
	private TextView mErrorLastName;

	private int textColorMain;
	private int textColorHint;

	/**
	 * Passed to showDialog by the date field, and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Exactly 10 digits; the LengthFilter on the phone field caps input at 10, so this rejects
	 * shorter entries and any other character.
	 */
	Pattern pattern = Pattern.compile("^[0-9]{10}$");
	/**
	 * Letters, optional spaces, then letters: "Mary Ann" passes, but "Mary Ann Lee" fails because
	 * only one run of spaces is allowed.
	 */
	Pattern patternFirstName = Pattern.compile("^[a-zA-Z]*[ ]*[a-zA-Z]*$");
	/**
	 * Letters only, so "O'Neil" or a hyphenated name is rejected.
	 */
	Pattern patternSecondName = Pattern.compile("^[a-zA-Z]*$");
	/**
	 * Shared by both name validators and the phone check; each replaces it before use.
	 */
	Matcher matcher;
	private RadioButton selectedButton;
	private Button mbtnSaveChanges;

	private int arrayID;

	/**
	 * year, month and day keep the last picked date, with month 0-based as the picker delivers it.
	 */
	public int year;

	public int month;

	public int day;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * mYear, mMonth and mDay hold today's date and are the picker's starting date.
	 */
	private int mYear;
	private int mMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_details);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Resources res = getApplicationContext().getResources();

		textColorMain = res
				.getColor(R.color.textColorBlackMain);
		textColorHint = res.getColor(R.color.textColorHint);
		initialiseViews();
		updateViews();
	}

	private void initialiseViews() {
		mbtnSaveChanges = (Button) findViewById(R.id.btnSaveChanges);
		mTvFirstName = (EditText) findViewById(R.id.tvFirstName);
		mTvLastName = (EditText) findViewById(R.id.tvLastName);
		mErrorFirstName = (TextView) findViewById(R.id.errorFirstName);
		mErrorLastName = (TextView) findViewById(R.id.errorLastName);
		mTvEmail = (EditText) findViewById(R.id.tvEmail);
		mTvPhone = (EditText) findViewById(R.id.tvMobilePhone);
		// Caps typing at AppConstants.MAX_LENGTH_MOB_NO characters; the 10-digit pattern does the
		// rest of the check on save.
		mTvPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppConstants.MAX_LENGTH_MOB_NO) });
		mTvDob = (EditText) findViewById(R.id.tvDob);
		spinnerMaritalStatus = (Spinner) findViewById(R.id.spinnerMaritalStatus);
		radioGroup = (RadioGroup) findViewById(R.id.radioGender);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFeMale = (RadioButton) findViewById(R.id.radioFemale);
		// Both name fields share one watcher, so an edit to either re-evaluates the save button.
		mTvFirstName.addTextChangedListener(textWatcher);
		mTvFirstName.setOnFocusChangeListener(firstNameFocusListener);
		mTvLastName.addTextChangedListener(textWatcher);
		mTvLastName.setOnFocusChangeListener(lastNameFocusListener);
		initDateVariables();
	}

	private void initDateVariables() {
		// get the current date
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, matching what DatePickerDialog expects.
		this.mYear = c.get(Calendar.YEAR);
		this.mMonth = c.get(Calendar.MONTH);
		this.mDay = c.get(Calendar.DAY_OF_MONTH);
		this.mHour = c.get(Calendar.HOUR_OF_DAY);
		this.mMinute = c.get(Calendar.MINUTE);
	}

	View.OnFocusChangeListener firstNameFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			// On losing focus an empty field takes the hint colour and shows no error, although an
			// empty name still keeps the save button disabled.
			if (!hasFocus) {
				if (mTvFirstName.getText().toString().equals(""))
					mTvFirstName.setTextColor(textColorHint);
				else
					mTvFirstName.setTextColor(textColorMain);
				if (validateFirstNameFields()
						|| mTvFirstName.getText().toString().equals("")) {
					mErrorFirstName.setVisibility(View.GONE);
				} else {
					mErrorFirstName.setVisibility(View.VISIBLE);
				}
			} else {
				// Regaining focus clears the error until the user leaves the field again.
				mTvFirstName.setTextColor(textColorMain);
				mErrorFirstName.setVisibility(View.GONE);
			}
		}
	};

	View.OnFocusChangeListener lastNameFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				if (mTvLastName.getText().toString().equals(""))
					mTvLastName.setTextColor(textColorHint);
				else
					mTvLastName.setTextColor(textColorMain);
				if (validateLastNameFields()
						|| mTvLastName.getText().toString().equals("")) {
					mErrorLastName.setVisibility(View.GONE);
				} else {
					mErrorLastName.setVisibility(View.VISIBLE);
				}
			} else {
				mTvLastName.setTextColor(textColorMain);
				mErrorLastName.setVisibility(View.GONE);
			}
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateRegisterButtonEnabledState();

		}
	};

	private boolean validateFirstNameFields() {
		// Empty text returns false, so the focus listeners must test for emptiness separately to
		// hide the error.
		if (!mTvFirstName.getText().toString().equals("")) {
			matcher = patternFirstName.matcher(mTvFirstName.getText()
					.toString());
			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean validateLastNameFields() {
		if (!mTvLastName.getText().toString().equals("")) {
			matcher = patternSecondName.matcher(mTvLastName.getText()
					.toString());
			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void updateRegisterButtonEnabledState() {
		// Both names must be non-empty and match, e.g. "John" with "O'Neil" leaves the button
		// disabled.
		boolean enabled = validateFirstNameFields() && validateLastNameFields();
		mbtnSaveChanges.setEnabled(enabled);
	}

	private void updateViews() {
		// Every line below reads from this profile, so the extra must be present.
		mUserProfile = getIntent().getParcelableExtra("profile");
		mTvFirstName.setText(mUserProfile.getFirstName());
		mTvLastName.setText(mUserProfile.getLastName());
		mTvEmail.setText(mUserProfile.getDisplayUid());
		mTvPhone.setText(mUserProfile.getMobileNumber());
		// DOB
		String dob = mUserProfile.getDateOfBirth();
		dob = DateUtil.getFormattedDOBDate(dob);
		// A null, empty or single-space formatted date leaves the field blank.
		if (dob != null && !dob.equals("") && !dob.equals(" ")) {
			mTvDob.setText(dob);
		} else {
			mTvDob.setText("");
		}
		mTvDob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Marital Status
		arrayID = R.array.marital_status;
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, arrayID, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMaritalStatus.setAdapter(adapter);
		// Selects the entry equal to the stored status, or the first entry when none matches.
		spinnerMaritalStatus.setSelection(getIndex(spinnerMaritalStatus,
				mUserProfile.getMaritalStatus()));

		// Gender
		if (mUserProfile.getGender() != null) {
			// Only an exact "male" checks the male button; any other non-null value checks female,
			// and null leaves both unchecked.
			if (mUserProfile.getGender().equals("male")) {
				radioGroup.check(radioMale.getId());
			} else {
				radioGroup.check(radioFeMale.getId());
			}
		}

	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Always opens on today's date, since mYear, mMonth and mDay are set only in
			// initDateVariables and the picked date goes to year, month and day.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yearSelected,
				int monthOfYear, int dayOfMonth) {
			year = yearSelected;
			month = monthOfYear;
			day = dayOfMonth;
			// Shown as day/month/year with a 1-based month: picking 5 March 1990 delivers
			// monthOfYear 2 and shows "5/3/1990".
			mTvDob.setText(day + "/" + (month + 1) + "/" + year);
		}
	};

	private int getIndex(Spinner spinner, String myString) {
		int index = 0;
		// The last matching position wins; with no match the result stays 0.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(myString)) {
				index = i;
			}
		}
		return index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTvPhone.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			// Any item other than home goes to MenuUtil.
			return MenuUtil.onOptionsItemSelected(item, this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates nothing, so no option items appear; the home button still reaches
		// onOptionsItemSelected.
		return true;
	}

	public void onClickSaveChanges(View view) {
		String phone = mTvPhone.getText().toString();
		// With nothing checked this is -1, for which findViewById returns null, hence the null
		// check before reading gender.
		int selectedId = radioGroup.getCheckedRadioButtonId();

		// find the radiobutton by returned id
		selectedButton = (RadioButton) findViewById(selectedId);

		// Names are not rechecked here, since the button is enabled only when both pass; a phone
		// like "98765 43210" fails because of the space.
		matcher = pattern.matcher(phone);
		if (!matcher.matches()) {
			ToastUtils.showToast(getApplicationContext(),
					"Please enter a valid 10 digit mobile number");
		} else {
			QueryCustomer query = new QueryCustomer();
			query.setUid(mUserProfile.getUid());
			query.setTitleCode(mUserProfile.getTitleCode());
			query.setFirstName(mTvFirstName.getText().toString());
			query.setLastName(mTvLastName.getText().toString());
			String dob = mTvDob.getText().toString();
			if (dob != null && dob.length() > 0) {
				String[] arrDob = dob.split("/");
				try {
					// Turns day/month/year into year-month-day: "5/3/1990" becomes "1990-03-05";
					// if day or month is not a number, or a part is missing, dob is sent as typed.
					dob = arrDob[2] + "-"
							+ String.format(Locale.US, "%02d",
									Integer.parseInt(arrDob[1].trim())) + "-"
							+ String.format(Locale.US, "%02d",
									Integer.parseInt(arrDob[0].trim()));
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					e.getMessage();
				}
			}
			// An empty date field is sent as an empty string.
			query.setDateOfBirth(dob);
			String mrtlStatus = spinnerMaritalStatus.getSelectedItem()
					.toString();
			// The first entry of the marital-status array counts as "not set" and is sent as an
			// empty string.
			if (mrtlStatus.equals(getResources().getStringArray(arrayID)[0])) {
				query.setMaritalStatus("");
			} else {
				query.setMaritalStatus(mrtlStatus);
			}
			// Gender is sent as the checked button's visible label.
			if (selectedButton != null)
				query.setGender(selectedButton.getText().toString());
			query.setMobileNumber(phone);
			RESTLoader.execute(this, WebserviceMethodEnums.METHOD_UPDATE_PROFILE, query,
					this, true, true);
		}
	}

	@Override
	public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
			WebserviceMethodEnums webserviceEnumMethod) {

		// Code 1 is success and code 0 an error for this method, both handled only for
		// METHOD_UPDATE_PROFILE; code 2 shows its data for any method.
		if (restLoaderResponse.getCode() == 1) {
			switch (webserviceEnumMethod) {

			case METHOD_UPDATE_PROFILE:
				// The keyboard is hidden only when some view has focus, because there is no window
				// token to pass otherwise.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				ToastUtils.showToast(getApplicationContext(),
						R.string.generic_success_message_popup);
				// Lets the calling activity tell a saved profile from a cancelled edit.
				setResult(RESULT_OK);
				finish();
				break;
			}
		} else if (restLoaderResponse.getCode() == 0) {
			switch (webserviceEnumMethod) {

			/*************** Error Handling ***************/
			case METHOD_UPDATE_PROFILE:
				ToastUtils.showToast(getApplicationContext(),
						restLoaderResponse.getData());
				break;
			}

		} else if (restLoaderResponse.getCode() == 2) {
			ToastUtils.showToast(getApplicationContext(),
					restLoaderResponse.getData());
		}
	}

}
