/*
 * Lets the user add or edit an address in a form whose fields come from the superclass's entries,
 * then saves it through the REST loader. onCreate starts an asynchronous region lookup for the
 * current country. When an address_json extra is present, onCreate also prefills the form from it
 * and keeps its id. Region results fill the region field's choices and the name-to-code list used
 * on submit. onSubmit sends a create when no id was loaded and an update otherwise, and
 * onReceiveResult finishes with RESULT_OK once either succeeds.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.jayway.jsonpath.JsonPath;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.GenericNameCode;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryAddress;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryRegions;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailActivity extends FormPopupSelectActivity implements RESTLoaderObserver {

    private final static String LOG_TAG = AddressDetailActivity.class.getSimpleName();
    private Button mActionButton;
    private CheckedTextView mCbMakeThisDefaultAddress;
    /**
     * Empty means a new address; handleIntent sets it from the JSON id, which turns onSubmit into
     * an update.
     */
    private String mAddressID = "";
    private Hybris.Country country;
    /**
     * Regions as returned by the server, kept so the chosen region name can be turned back into
     * its isocode.
     */
    private List<GenericNameCode> mRegions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getString(R.string.address_plist));

        final Bundle extras = getIntent().getExtras();

        setTitle(extras.getString("address_title"));
        setContentView(R.layout.address_detail);

        mActionButton = (Button) findViewById(R.id.btnSave);
        mCbMakeThisDefaultAddress = (CheckedTextView) findViewById(R.id.cvMakeDefaultAddress);
        mCbMakeThisDefaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the click flips it, then the
                // whole form is revalidated and the save button updated.
                mCbMakeThisDefaultAddress.setChecked(!mCbMakeThisDefaultAddress.isChecked());
                mAdapter.validateAll();
                fieldsValidated();
            }
        });

        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        country = Hybris.getCountry();
        mRegions = new ArrayList<GenericNameCode>();
        // Regions arrive later in onReceiveResult; until then the region field has no choices and
        // onSubmit finds no code.
        loadRegions();
        handleIntent(getIntent());
        // Save starts enabled only if the prefilled or empty form already passes validation.
        fieldsValidated();
    }

    @Override
    protected void fieldsValidated() {
        // Uses the adapter's stored result, whereas onFormDataChanged reruns validateAll on each
        // edit.
        mActionButton.setEnabled(mAdapter.getIsValid());
    }

    @Override
    public void onFormDataChanged() {
        mActionButton.setEnabled(mAdapter.validateAll());
    }

    /**
     * Each entry's property p is read from the address JSON as the path $.p, and paths that fail
     * leave an empty value. A JSON with no id throws before any field is filled, so mAddressID
     * stays empty and saving creates a new address.
     */
    private void handleIntent(final Intent intent) {
        if (intent.hasExtra("address_json")) {
            try {
                final JSONObject address = new JSONObject(intent.getStringExtra("address_json"));
                mAddressID = address.getString("id");
                Hashtable<String, Object> dict;
                int index;

                // Stops before the last entry: with n entries, indexes 0 to n-2 come from the JSON
                // and index n-1 gets the country below.
                for (index = 0; index < entries.size() - 1; index++) {
                    dict = entries.get(index);
                    final String path = "$." + dict.get("property").toString();
                    String value = "";
                    try {
                        // Appending to the empty string turns a non-string value, such as a
                        // number, into its text.
                        value += JsonPath.read(address.toString(), path);
                    } catch (Exception e) {
                    }
                    dict.put("value", value);
                }

                //The last entry is the country dropdown, filled with the current country.
                dict = entries.get(index);
                dict.put("value", country.getName());

                // A missing defaultAddress throws and skips this part, but the fields above are
                // already filled by then.
                mCbMakeThisDefaultAddress.setChecked(address.getBoolean("defaultAddress"));
                if (mCbMakeThisDefaultAddress.isChecked()) {
                    // An address that is already the default cannot be unchecked here, so the box
                    // is locked.
                    mCbMakeThisDefaultAddress.setEnabled(false);
                }

            } catch (JSONException e) {
                LoggingUtils.e(LOG_TAG, "Error parsing Json. " + e.getLocalizedMessage(), Hybris.getAppContext());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean itemConsumed;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without setResult, so the caller sees RESULT_CANCELED.
                finish();
                itemConsumed = true;
                break;
            default:
                itemConsumed = false;
        }
        return itemConsumed;
    }

    private void loadRegions() {
        final QueryRegions query = new QueryRegions();
        query.setCountryCode(country.getIsocode());
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_REGIONS, query, this, true, true);
    }

    @Override
    public void onSubmit(final ArrayList<String> array) {
        String regionCode = "";
        final String countryCode = country.getIsocode();

        for (GenericNameCode obj : mRegions) {
            // The region name must match a loaded name exactly; no match, or regions not yet
            // loaded, leaves the code empty.
            if (StringUtils.equals(obj.getName(), array.get(7).toString())) {
                regionCode = obj.getIsocode();
                break;
            }
        }

        final QueryAddress query = new QueryAddress();
        query.setFirstName(array.get(0));
        query.setLastName(array.get(1));
        query.setPhone(array.get(2));
        query.setLine1(array.get(3));
        query.setLine2(array.get(4));
        query.setTown(array.get(5));
        query.setPostalCode(array.get(6));
        query.setRegionISOCode(regionCode);
        query.setCountryISOCode(countryCode);
        query.setDefaultAddress(String.valueOf(mCbMakeThisDefaultAddress.isChecked()));

        if (mAddressID.length() == 0) {
            RESTLoader.execute(this, WebserviceMethodEnums.METHOD_CREATE_ADDRESS, query, this, true, true);
        } else {
            query.setAddressId(mAddressID);
            RESTLoader.execute(this, WebserviceMethodEnums.METHOD_UPDATE_ADDRESS, query, this, true, true);
        }
    }

    @Override
    public void onReceiveResult(final RESTLoaderResponse restLoaderResponse,
                                final WebserviceMethodEnums webserviceEnumMethod) {

        // Code 1 is success and code 0 an error for this call; code 2 shows its message whatever
        // the method.
        if (restLoaderResponse.getCode() == 1)// the web service query was
        // successful, display the returned
        // data
        {
            switch (webserviceEnumMethod) {
                case METHOD_CREATE_ADDRESS:
                case METHOD_UPDATE_ADDRESS:
                    // Showing a toast
                    ToastUtils.showToast(getApplicationContext(),
                            R.string.generic_success_message_popup);
                    setResult(Activity.RESULT_OK);
                    finish();
                    // finish only schedules the close, so this still runs after the result is set.
                    getmAdapter().notifyDataSetChanged();
                    break;

                case METHOD_REGIONS:
                    final List<GenericNameCode> response = JsonUtils.fromJsonList(restLoaderResponse.getData(), "region",
                            GenericNameCode.class);
                    if (response != null) {
                        // Appends, so each region response adds to the list rather than replacing
                        // it.
                        mRegions.addAll(response);

                        final List<String> regions = new ArrayList<String>();
                        for (GenericNameCode genericNameCode : response) {
                            regions.add(genericNameCode.getName());
                        }

                        //This is how the strings will be populated to be shown on the selection dialog.
                        Hashtable<String, Object> dict = entries.get(7);
                        if (dict != null) {
                            dict.put("values", regions);
                        }
                    }

                    break;
                default:
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0)// the web service query is
        // in error
        {
            // Region lookup errors show nothing; only save errors show the server's message.
            switch (webserviceEnumMethod) {
                case METHOD_CREATE_ADDRESS:
                case METHOD_UPDATE_ADDRESS:
                    ToastUtils.showToast(getApplicationContext(), restLoaderResponse.getData());
                    break;
                default:
                    break;
            }
        } else if (restLoaderResponse.getCode() == 2) {
            ToastUtils.showToast(getApplicationContext(), restLoaderResponse.getData());
        }
    }

}
