package in.com.talvinor.android.mobile.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.GenericName;
import in.com.talvinor.androidsdk.mobilesdk.model.GenericNameCode;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryRegions;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Billing address screen; returns either a new address or a "same as delivery" flag to the caller.
 */
public class SetBillingAddressActivity extends FormPopupSelectActivity
							   	   implements RESTLoaderObserver {

	private ListView mLvBillingAddress;
	private Button mActionButton;
	private CheckedTextView mCvSameAsDelivery;

	/**
	 * Filled from the regions response and used in onSubmit to map the chosen region name back to
	 * its isocode.
	 */
	private List<GenericNameCode> mRegions;
	private CartDeliveryAddress mBillingAddress;
	private Hybris.Country country;

	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getString(R.string.address_plist));
		setContentView(R.layout.activity_set_billing_address);

		ActionBar actionBar = getActionBar();

		if(null!=actionBar){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

		country = Hybris.getCountry();

		mLvBillingAddress 	= (ListView) findViewById(android.R.id.list);
		mActionButton 		= (Button) findViewById(R.id.btnSave);
		mCvSameAsDelivery 	= (CheckedTextView) findViewById(R.id.cv_sameAsDeliveryAddress);

		mCvSameAsDelivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CheckedTextView does not toggle itself on click, so the state is flipped here
				// before it is read.
				mCvSameAsDelivery.setChecked(!mCvSameAsDelivery.isChecked());

				if(mCvSameAsDelivery.isChecked()) {
					if(getCurrentFocus() != null )
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					mLvBillingAddress.setVisibility(View.GONE);
					// The hidden form is not validated in this mode, so saving is always allowed.
					mActionButton.setEnabled(true);
				} else {
					mLvBillingAddress.setVisibility(View.VISIBLE);
					fieldsValidated(); // This is fired in case we have previously blank data we need to validate before the user interacts with the form
				}
			}
		});

		// Must exist before loadRegions, because the regions response appends to it rather than
		// replacing it.
		mRegions 		= new ArrayList<GenericNameCode>();

		loadRegions();
		// Sets the initial button state from whatever the form already holds.
		fieldsValidated();
	}

	@Override
	protected void fieldsValidated() {
		mActionButton.setEnabled(mAdapter.getIsValid());
	}

	@Override
	public void onFormDataChanged() {
		boolean isValidForm = mAdapter.validateAll();
		mActionButton.setEnabled(isValidForm);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// No break here; it falls into default, and every item is reported as handled.
				finish();
			default:
				break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}


	// Load regions for currently set country
	private void loadRegions(){
		QueryRegions query = new QueryRegions();

		query.setCountryCode(country.getIsocode());

		RESTLoader.execute(this, WebserviceMethodEnums.METHOD_REGIONS, query, this, true, true);
	}

	@Override
	public void onClickSaveButton(View view) {
		//Dismissing the Keyboard of all the EditText fields.
		if(getCurrentFocus() != null )
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// If we already know that billing address is the same as delivery address, we simply exit the activity without doing any checks!		
		if(mCvSameAsDelivery.isChecked()) {
			// Skips form validation entirely, since no billing fields are needed.
			returnResult();
		} else {
			super.onClickSaveButton(view);
		}
	}

	@Override
	public void onSubmit(ArrayList<String> data) {
		// Don't set any billing address info if the user has indicated it is the same as the delivery address
		if (!mCvSameAsDelivery.isChecked()) {
			// Search for the region given in our list
			GenericName objRegionName 	= null;
			Object[] objRegions 		= mRegions.toArray();

			for (Object obj : objRegions) {
				// Field 7 is the region name. The first region with an exactly equal name wins,
				// and if none matches the region stays null.
				if (StringUtils.equals(((GenericNameCode) obj).getName(), data.get(7).toString())) {
					objRegionName = new GenericName();

					objRegionName.setIsocode(((GenericNameCode) obj).getIsocode());
					objRegionName.setName(data.get(7).toString());

					break;
				}
			}

			// The country always comes from Hybris.getCountry(), not from the form.
			GenericName objCountryName = new GenericName();
			objCountryName.setIsocode(country.getIsocode());
			objCountryName.setName(country.getName());

			mBillingAddress = new CartDeliveryAddress();
			// Form fields are read by position: 0 first name through 6 postal code.
			mBillingAddress.setFirstName(data.get(0));
			mBillingAddress.setLastName(data.get(1));
			mBillingAddress.setPhone(data.get(2));
			mBillingAddress.setLine1(data.get(3));
			mBillingAddress.setLine2(data.get(4));
			mBillingAddress.setTown(data.get(5));
			mBillingAddress.setPostalCode(data.get(6));
			mBillingAddress.setRegion(objRegionName);
			mBillingAddress.setCountry(objCountryName);
		}

		returnResult();
	}

	private void returnResult() {
		// Return the new billing address (if not the same as existing delivery address info)
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle();

		if(!mCvSameAsDelivery.isChecked()) {
			// "billing_address" is present only when unchecked, so callers should read
			// "is_same_as_delivery" first.
			resultBundle.putParcelable("billing_address", mBillingAddress);
		}

		resultBundle.putBoolean("is_same_as_delivery", mCvSameAsDelivery.isChecked());

		resultIntent.putExtra("billing", resultBundle);

		setResult(RESULT_OK, resultIntent);

		finish();
	}

	@Override
	public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
		// Code 1 fills the region list, code 0 is ignored, and code 2 shows the response data as a
		// toast.
		if(restLoaderResponse.getCode() == 1){

			switch (webserviceEnumMethod) {
				case METHOD_REGIONS:
					// Convert the response into our pojos
					List<GenericNameCode> response = JsonUtils.fromJsonList(restLoaderResponse.getData(), "region", GenericNameCode.class);

					// Keep in a field in case we need to create new pojo for form submission
					mRegions.addAll(response);

					List<String> regions 	= new ArrayList<String>();
					GenericNameCode pojo 	= null;

					// Convert list of POJO's to a String list for the form adapter
					for (Object obj : response) {
						pojo 				= (GenericNameCode) obj;

						regions.add(pojo.getName());
					}

					entries.get(7).put("values", regions);
					break;
				default:
					break;
			}

		} else if (restLoaderResponse.getCode() == 0){

			switch (webserviceEnumMethod) {
				default:
					break;
			}

		} else if(restLoaderResponse.getCode() == 2){
			ToastUtils.showToast(getApplicationContext(), restLoaderResponse.getData());
		}
	}
}
