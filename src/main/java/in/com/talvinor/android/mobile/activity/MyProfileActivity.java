/*
 * Shows the signed-in user's profile fetched from the web service and lets the user open screens
 * to change the password or edit the profile. onCreate binds the views and requests the profile.
 * onReceiveResult parses the response into mUserProfile and calls updateViews, which fills the
 * fields and only then wires the update button. Returning from the edit screen with RESULT_OK
 * sends the same request again, so the shown data is reloaded from the server rather than taken
 * from the edit screen's result. A profile request answered with code 0 marks the user offline in
 * Hybris.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.UserProfile;
import in.com.talvinor.androidsdk.mobilesdk.utility.DateUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

public class MyProfileActivity extends BaseActivity implements
        RESTLoaderObserver {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to know that
     * the edit screen has returned.
     */
    private static final int REQUEST_CODE_UPDATE_PROFILE = 1;
    /**
     * Stays null until a profile response parses; onReceiveResult reads it to decide where a code
     * 2 message is shown.
     */
    private UserProfile mUserProfile;
    private TextView txtFirstName;
    private TextView txtLastName;
    private TextView txtEmail;
    private TextView txtPhoneNumber;
    private TextView txtDob;
    private TextView txtMaritalStatus;
    private TextView txtGender;
    private TextView txtDobLbl;
    private TextView txtMaritalStatusLbl;
    private TextView txtGenderLbl;
    private Button mChangePassword;
    private Button updateProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_profile);

        // Views must be bound before the request starts, since the result callback writes into
        // them.
        initialiseViews();
        getUserProfile();
    }

    private void initialiseViews() {
        txtFirstName = (TextView) findViewById(R.id.txt_name);
        txtLastName = (TextView) findViewById(R.id.txt_lastName);
        txtPhoneNumber = (TextView) findViewById(R.id.txt_phoneNo);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        txtDob = (TextView) findViewById(R.id.txt_dob);
        txtMaritalStatus = (TextView) findViewById(R.id.txt_maritalStatus);
        txtGender = (TextView) findViewById(R.id.txt_gender);

        txtDobLbl = (TextView) findViewById(R.id.txt_lbl_dob);
        txtMaritalStatusLbl = (TextView) findViewById(R.id.txt_lbl_maritalStatus);
        txtGenderLbl = (TextView) findViewById(R.id.txt_lbl_gender);

        updateProfile = (Button) findViewById(R.id.btnUpdateProfile);
        mChangePassword = (Button) findViewById(R.id.btn_change_password);

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangePasswordScreen();

            }
        });
    }

    private void openChangePasswordScreen()
    {
        Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the profile into the views; optional fields hide both the value and its label when
     * absent, so no empty row is shown.
     */
    private void updateViews() {
        txtFirstName.setText(mUserProfile.getFirstName());
        txtLastName.setText(mUserProfile.getLastName());
        txtEmail.setText(mUserProfile.getDisplayUid());
        txtPhoneNumber.setText(mUserProfile.getMobileNumber());

        String dob = mUserProfile.getDateOfBirth();
        // Only null, the empty string and a single space count as missing; any other value is
        // passed to the formatter.
        if (dob != null && !dob.equals("") && !dob.equals(" ")) {
            String dobFormat = DateUtil.getFormattedDOBDate(dob);

            // The formatter may return null for a date it cannot format; the row then stays
            // visible but empty.
            if (dobFormat == null) {
                txtDob.setText("");
            } else {
                txtDob.setText(dobFormat);
            }
            txtDob.setVisibility(View.VISIBLE);
            txtDobLbl.setVisibility(View.VISIBLE);
        } else {
            txtDob.setText("");
            txtDob.setVisibility(View.GONE);
            txtDobLbl.setVisibility(View.GONE);
        }

        String marStatus = mUserProfile.getMaritalStatus();
        if (marStatus != null && !marStatus.equals("")
                && !marStatus.equals(" ")) {

            txtMaritalStatus.setText(marStatus);
            txtMaritalStatus.setVisibility(View.VISIBLE);
            txtMaritalStatusLbl.setVisibility(View.VISIBLE);
        } else {
            txtMaritalStatus.setText("");
            txtMaritalStatus.setVisibility(View.GONE);
            txtMaritalStatusLbl.setVisibility(View.GONE);
        }

        String gender = mUserProfile.getGender();
        if (gender != null) {

            String male = getResources().getString(R.string.male);
            String female = getResources().getString(R.string.female);
            txtGender.setVisibility(View.VISIBLE);
            txtGenderLbl.setVisibility(View.VISIBLE);
            // The server value is matched case-insensitively against the localized strings and the
            // resource spelling is displayed, e.g. "MALE" with a resource value of "Male" shows
            // "Male"; any other value hides the row.
            if (gender.equalsIgnoreCase(male)) {
                txtGender.setText(male);
            } else if (gender.equalsIgnoreCase(female)) {
                txtGender.setText(female);
            } else {
                txtGender.setText("");
                txtGender.setVisibility(View.GONE);
                txtGenderLbl.setVisibility(View.GONE);
            }
        } else {
            txtGender.setText("");
            txtGender.setVisibility(View.GONE);
            txtGenderLbl.setVisibility(View.GONE);
        }


        // The listener is attached here rather than in initialiseViews, so the button does nothing
        // until a profile has loaded, and each reload replaces it. mUserProfile is read when the
        // button is clicked, so the latest loaded profile is sent.
        updateProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // for Update users profile information
                Intent intent = new Intent(MyProfileActivity.this, ProfileDetailActivity.class);
                intent.putExtra("profile", mUserProfile);
                startActivityForResult(intent, REQUEST_CODE_UPDATE_PROFILE);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated; returning true only lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the home item closes the screen; true is returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
                                WebserviceMethodEnums webserviceEnumMethod) {

        // Code 1 is handled as success, 0 as a failed request and 2 as a response whose data is a
        // message text; any other code is ignored.
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_PROFILE:
                    // A null parse result leaves the views untouched, but the cart status request
                    // below is still made.
                    mUserProfile = JsonUtils.fromJson(restLoaderResponse.getData(), UserProfile.class);

                    if (mUserProfile != null) {
                        updateViews();
                    }

                    // Refresh cart status
                    RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_CART_STATUS, null, this, true, false);
                    break;
                default:
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_PROFILE:
                    // A failed profile request clears the global login state.
                    Hybris.setUserOnline(false);
                    Hybris.setUsername("");
                    break;
                default:
                    break;
            }
        } else if (restLoaderResponse.getCode() == 2) {
            // Before any profile has loaded, the message is written into the first-name field
            // because the screen is otherwise empty; afterwards it is shown as a toast so the
            // loaded data stays visible.
            if (mUserProfile == null) {
                txtFirstName.setText(restLoaderResponse.getData());
            } else {
                ToastUtils.showToast(getApplicationContext(), restLoaderResponse.getData());
            }
        }
    }

    private void getUserProfile() {
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_PROFILE,
                null, this, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled edits do not trigger a reload.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_UPDATE_PROFILE:
                    getUserProfile();
                    break;

                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
