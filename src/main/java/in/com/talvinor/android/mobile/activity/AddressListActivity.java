/*
 * Shows the saved addresses in a list and lets the user add, edit, delete or make one the default,
 * or, when launched with "can_select_address", pick one as the cart's delivery address. Each user
 * action calls an AddressListController method, and the controller's replies come back as Handler
 * messages that handleMessage turns into list refreshes, toasts or finishing the activity.
 * mSelectedPosition is the shared selection: clicks set it, setDeliveryAddress, editAddress and
 * deleteAddress read it, and ending the action mode resets it. Picking a delivery address takes
 * two steps: the postal code's serviceability check must report MESSAGE_SERVICEABLE before
 * setDeliveryAddress sends the address ID.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.AddressAdapter;
import in.com.talvinor.android.mobile.controller.AddressListController;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;

/**
 * This class is responsible for the functioning of the "Address List" activity.
 */
public class AddressListActivity extends BaseListActivity implements Handler.Callback,
        AddressAdapter.OnClickSetDefaultListener {
    private static final String TAG = AddressListActivity.class.getName();
    /**
     * Used for both the add and the edit launches, so onActivityResult reloads the list after
     * either one returns OK.
     */
    private static final int REQUEST_ADD_EDIT_ADDRESS = 13;
    private AddressListController controller;
    private AddressAdapter mAdapter;
    private TextView mTvServiceNotAvailable;
    private TextView mTvHeader;
    private ListView mListView;
    private ActionMode mActionMode;
    /**
     * Read from the launching intent; when true, tapping an address starts a serviceability check
     * instead of the edit/delete action mode.
     */
    private Boolean mSelectAddressForDelivery = false;
    /**
     * Returned by onBackPressed; it becomes RESULT_OK once any add or edit screen returns OK, so
     * the caller can tell the addresses changed.
     */
    private int mResultCode = Activity.RESULT_CANCELED;
    /**
     * Index into the controller's model, not a list view position; -1 means nothing is selected.
     */
    private int mSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        // The controller starts with an empty list, and the adapter is given that same model
        // through getModel, so notifyDataSetChanged shows whatever the controller has loaded.
        controller = new AddressListController(new ArrayList<CartDeliveryAddress>(), this);
        // A Handler created here in onCreate is bound to the main thread, so controller messages
        // reach handleMessage on the UI thread.
        controller.addOutboxHandler(new Handler(this));

        Intent intent = getIntent();
        if (intent.hasExtra("can_select_address")) {
            mSelectAddressForDelivery = intent.getBooleanExtra("can_select_address", false);
        }
        mTvServiceNotAvailable = (TextView) findViewById(R.id.tvServiceUnavailable);
        mTvHeader = (TextView) findViewById(R.id.textViewSectionHeader);
        mListView = getListView();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The empty header shifts every row down by one in the list view, which is why the click
        // code subtracts or adds 1 when converting between list and model positions.
        mListView.addHeaderView(new View(getApplicationContext()));
        mListView.addFooterView(new View(getApplicationContext()));
        mAdapter = new AddressAdapter(this, controller.getModel(), mSelectAddressForDelivery, this);
        mListView.setAdapter(mAdapter);
        if (intent.hasExtra("selectedAddressID")) {
            mAdapter.notifyDataSetChanged();
        }
        // The loading dialog stays up until the controller posts an update or an error message.
        refreshAddressList();
    }

    AdapterView.OnItemClickListener onAddressItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Removes the header offset, e.g. tapping the first address at list position 1 gives
            // model index 0.
            mSelectedPosition = position - 1;
            if (mSelectAddressForDelivery) {
                // Unchecks the previously checked row and hides an earlier "not serviceable"
                // notice before checking the new address.
                getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
                mAdapter.notifyDataSetChanged();
                // Clear it.
                mTvServiceNotAvailable.setVisibility(View.GONE);
                checkCartServiceability(controller.getModel().get(mSelectedPosition).getPostalCode());
            }
            else if (mActionMode == null) {
                mActionMode = startActionMode(mActionModeCallback);
            }
        }
    };

    /**
     * The adapter passes a model index here directly, so no header offset is removed.
     */
    @Override
    public void onClickAddressView(int position) {
        // View header does not count.
        mSelectedPosition = position;

        if (mSelectAddressForDelivery) {
            getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
            mAdapter.notifyDataSetChanged();
            // Clear it.
            mTvServiceNotAvailable.setVisibility(View.GONE);
            checkCartServiceability(controller.getModel().get(mSelectedPosition).getPostalCode());
        }
        else {
            if (mActionMode == null) {
                mActionMode = startActionMode(mActionModeCallback);
            }
            // Adds the header offset back, e.g. model index 2 checks list row 3.
            getListView().setItemChecked(position + 1, true);

        }
    }

    /**
     * Acts only while an action mode exists; clearing the selection makes the next edit or delete
     * fall back to the adapter's checked item.
     */
    private void destroyActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
            mSelectedPosition = -1;
            getListView().setItemChecked(getListView().getCheckedItemPosition(), false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickSetDefault(String addressId) {
        // Leaves any edit/delete selection before the request; the controller's reply message
        // dismisses the loading dialog.
        destroyActionMode();
        showLoadingDialog(true);
        controller.setDefaultAddress(addressId);
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.edit_mode, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after
        // onCreateActionMode, but may be called multiple
        // times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is not changed here.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // editAddress and deleteAddress read mSelectedPosition before mode.finish(), because
            // finishing calls onDestroyActionMode, which resets it to -1.
            boolean isModified = true;
            switch (item.getItemId()) {
                case R.id.menuEdit:
                    editAddress();
                    mode.finish();
                    break;
                case R.id.menuDelete:
                    deleteAddress();
                    mode.finish();
                    break;
                default:
                    isModified = false;
                    break;
            }
            return isModified;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            destroyActionMode();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isModified = true;
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            case R.id.menuAdd:
                addNewAddress();
                break;
            default:
                isModified = false;
                break;
        }
        return isModified;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Most cases dismiss the loading dialog; MESSAGE_SERVICEABLE keeps it up because
        // setDeliveryAddress starts a second request whose reply dismisses it.
        boolean isHandled = true;
        switch (msg.what) {
            case AddressListController.MESSAGE_MODEL_UPDATED:
                showLoadingDialog(false);
                // With no addresses, the header prompts the user to add a new one instead of
                // selecting one.
                if (controller.getModel() == null || controller.getModel().size() == 0) {
                    mTvHeader.setText(R.string.add_new_address_button_string);
                } else {
                    mTvHeader.setText(R.string.select_add_address);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case AddressListController.MESSAGE_DELIVERY_ADDRESS_SET:
                // As the API call was successful hence remove the dialog animation.
                showLoadingDialog(false);
                // Only in selection mode is the cart JSON from msg.obj sent back with RESULT_OK;
                // otherwise the activity finishes without setting a result.
                if (mSelectAddressForDelivery) {
                    Intent intent = new Intent();
                    intent.putExtra("cart_json", msg.obj.toString());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case AddressListController.MESSAGE_SERVER_ERROR:
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                break;
            case 4:
                showLoadingDialog(false);
                break;
            case AddressListController.MESSAGE_UPDATE_ERROR:
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                showLoadingDialog(false);
                break;
            case AddressListController.MESSAGE_SERVICEABLE:
                setDeliveryAddress();
                break;
            case AddressListController.MESSAGE_NOT_SERVICEABLE:
                showLoadingDialog(false);
                mTvServiceNotAvailable.setVisibility(View.VISIBLE);
                break;
            case AddressListController.MESSAGE_NETWORK_ERROR:
                showLoadingDialog(false);
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                break;
            default:
                showLoadingDialog(false);
                isHandled = false;
        }
        return isHandled;
    }

    private void setDeliveryAddress() {
        // Relies on mSelectedPosition still holding the address whose postal code passed the
        // serviceability check.
        String addId = controller.getModel().get(mSelectedPosition).getId();
        // Make the call to the server too.
        controller.setDeliveryAddress(addId);
    }

    private void checkCartServiceability(final String zipCode) {
        showLoadingDialog(true);
        // The check needs both the postal code and the ISO code of the country from
        // Hybris.getCountry().
        controller.checkCartAvailability(zipCode, Hybris.getCountry().getIsocode());
    }

    private void refreshAddressList() {
        showLoadingDialog(true);
        controller.getAddresses();
    }

    public void addNewAddress() {
        Intent launchNewIntent = new Intent(this, AddressDetailActivity.class);
        launchNewIntent.putExtra("address_title", getString(R.string.add_address));
        startActivityForResult(launchNewIntent, REQUEST_ADD_EDIT_ADDRESS);
    }

    public void editAddress() {
        // Falls back to the adapter's checked index when no click set a position; if that is also
        // negative, nothing is launched.
        if (mSelectedPosition < 0) {
            mSelectedPosition = mAdapter.getChecked();
        }
        if (mSelectedPosition >= 0) {
            Intent launchNewIntent = new Intent(this, AddressDetailActivity.class);
            CartDeliveryAddress address = controller.getModel().get(mSelectedPosition);
            launchNewIntent.putExtra("address_title", getString(R.string.edit_address));
            // The detail screen receives the address as JSON to pre-fill the edit form.
            launchNewIntent.putExtra("address_json", JsonUtils.toJson(address));
            startActivityForResult(launchNewIntent, REQUEST_ADD_EDIT_ADDRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed add/edit screens leave both the list and mResultCode unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_EDIT_ADDRESS) {
                mResultCode = Activity.RESULT_OK;
                refreshAddressList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Gives RESULT_OK if any add or edit succeeded during this visit, otherwise
        // RESULT_CANCELED.
        setResult(mResultCode);
        finish();
    }

    public void deleteAddress() {
        // Same fallback as editAddress: use the adapter's checked row when no click selection
        // exists.
        if (mSelectedPosition < 0) {
            mSelectedPosition = mAdapter.getChecked();
        }
        if (mSelectedPosition >= 0) {
            // The ID is captured before the dialog opens, so the action mode resetting
            // mSelectedPosition afterwards cannot change which address is deleted.
            final String addressID = controller.getModel().get(mSelectedPosition).getId();
            ConfirmationFragment confirmDeleteFragment = ConfirmationFragment.newInstance(AddressListActivity.this,
                    R.string.generic_title_confirm, R.string.message_delete_address,
                    new ConfirmationFragment.FragmentActionCallbackListener() {
                        @Override
                        public void onClickPositiveButton() {
                            // Clears the adapter's checked row because the deleted address will
                            // disappear once the controller sends the updated model.
                            mAdapter.setChecked(-1);
                            showLoadingDialog(true);
                            controller.deleteAddress(addressID);
                        }

                        @Override
                        public void onClickNegativeButton() {
                        }
                    });
            // The dialog's positive button alone sends the delete; the negative button does
            // nothing.
            confirmDeleteFragment.show(getFragmentManager(), "delete_address");
        }
    }
}
