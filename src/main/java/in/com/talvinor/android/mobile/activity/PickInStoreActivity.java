/*
 * Lets the user pick a store for a product, from stores near the device's position or from a typed
 * search. The activity registers a Handler with PickInStoreController, asks it for stores with a
 * QueryStore, and reacts to the messages arriving on that Handler. Model updates refresh the
 * adapter, and geolocation results start a nearby search. A confirmed store id returns the store's
 * names as the activity result. Stores load one page at a time as the list is scrolled to its end,
 * and the isLoading flag stops scroll paging while a request runs and keeps the footer row from
 * being picked.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.PickInStoreAdapter;
import in.com.talvinor.android.mobile.controller.PickInStoreController;
import in.com.talvinor.android.mobile.utility.GeolocationUtil;
import in.com.talvinor.androidsdk.mobilesdk.model.store.Store;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryStore;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.List;

/**
 * An activity containing a list of Pick In Stores.
 */
public class PickInStoreActivity extends BaseListActivity
           implements SearchView.OnQueryTextListener , Handler.Callback {

    private MenuItem mSearchView;
    private Handler mHandler;
    private PickInStoreAdapter mAdapter;
    private Location mCurrentLocation;

    /**
     * The current search, holding the query text, page counters and totals; a new text search or
     * location replaces it, and fetchMoreStores pages it in place.
     */
    private QueryStore mQuery = new QueryStore();
    private PickInStoreController controller;
    private LinearLayout mListHeaderView;
    /**
     * True while a store request is pending; it blocks scroll paging and, while the adapter footer
     * shows, clicks on the last row.
     */
    private boolean isLoading = false;
    List<Store> mStoreList;
    String size, styleName;
    /**
     * Set when message 77 arrives; the next fetchMoreStores call then makes no request, only
     * clearing the flag.
     */
    private boolean isNetworkError = false;
    private TextView lblStorePlaceholderText;
    int passQuantity;
    Intent launchNewIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_in_store);

        lblStorePlaceholderText = (TextView) findViewById(R.id.lblStorePlaceholderText);

        // Kept so that fetchStores can read the "productCode" extra on every request.
        launchNewIntent = getIntent();

        mHandler = new Handler(this);
        controller = new PickInStoreController();
        // The controller posts its results to this Handler, which passes them to handleMessage on
        // this activity.
        controller.addOutboxHandler(mHandler);
        mAdapter = createAdapter(controller.getModel());
        setListAdapter(mAdapter);

        getListView().setCacheColorHint(0);
        getListView().setAlwaysDrawnWithCacheEnabled(false);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // While loading, the last row is excluded: with 11 rows, positions 0 to 9 pick a
                // store and position 10 does nothing.
                if (!isLoading || (isLoading && position < mAdapter.getCount() - 1)) {
                    // A row picks its store, as its "Pick in store" button does.
                    sendBackData(controller.getModel().get(position));
                }
            }
        });

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLoading){
                    // With first visible 5, 6 visible and 12 in total, this gives 11, which
                    // reaches 12 - 1, so the next page is requested one row before the very end.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // is the bottom item visible & not loading more
                    if ((lastInScreen >= totalItemCount - 1)) {
                        fetchMoreStores();
                    }
                }
            }
        });
        // The first load starts from the device position; the stores arrive after the geolocation
        // message.
        setCurrentUserLocation();
    }

    /**
     * The adapter of the store rows. StoreLocatorActivity shows the stores without the pick
     * button.
     */
    protected PickInStoreAdapter createAdapter(List<Store> stores) {
        return new PickInStoreAdapter(this, stores);
    }

    public void sendBackData(Store store) {
        controller.setStoreId(store);
    }

    public String storeName (String storeName) {
        return storeName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_in_store, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = menu.findItem(R.id.store_search);
        SearchView searchView = (SearchView) mSearchView.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setQueryHint(getResources().getString(R.string.store_search_hint));
        customizeSearchView(searchView);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.current_location:
                setCurrentUserLocation();
                break;
            default: superHandled = false;
        }
        return superHandled;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A text search starts from scratch: the list is emptied, a new query replaces the paged
        // one and the location is dropped, so the controller gets a null location with the query
        // text.
        clearStoreList();
        mQuery = new QueryStore();
        mCurrentLocation = null;
        mQuery.setQueryText(query);
        fetchStores();
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard once the search has been sent.
        imm.hideSoftInputFromWindow(mSearchView.getActionView().getWindowToken(), 0);
        return false;
    }

    private void fetchMoreStores() {
        // Pages count from 0: with 3 total pages, pages 0 and 1 lead to loading pages 1 and 2, and
        // page 2 stops.
        if (!isLoading && mQuery.getCurrentPage()+1 < mQuery.getTotalPages()) {
            if (!isNetworkError) {
                mQuery.setCurrentPage(mQuery.getCurrentPage() + 1);
                fetchStores();
            }
            // After a failed request this call only clears the flag, so the next scroll to the end
            // asks for the page again.
            isNetworkError = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the model-updated case and case 77 return true; the other handled cases break out
        // and end with false.
        boolean superHandled = true;

        switch (msg.what) {
            case PickInStoreController.MESSAGE_MODEL_UPDATED:
                mStoreList = controller.getModel();

                if (mStoreList != null) {
                    mAdapter.updateData(mStoreList);
                }
                // The empty placeholder follows the query's total result count, not the size of
                // the list.
                showNoStoreFoundMessage(mQuery.getTotalResults() == 0);

                // Tells the adapter whether a location was used for the current results.
                mAdapter.setUserLocationKnown(mCurrentLocation != null);

                setIsLoading(false);
                return superHandled;
            // Location found (the success code passed to GeolocationUtil.getLocation); msg.obj
            // carries the Location.
            case PickInStoreController.MESSAGE_GEOLOCATION_SUCCESS:
                showLoadingDialog(false);
                fetchStoreFromParticularLocation((Location)msg.obj);
                break;
            // Location lookup failed (the error code passed to GeolocationUtil.getLocation).
            case PickInStoreController.MESSAGE_GEOLOCATION_ERROR:
                showLoadingDialog(false);
                setIsLoading(false);
                showErrorMessage(R.string.error_geolocation_not_able_to_geolocate);
                break;
            case PickInStoreController.MESSAGE_STORE_ID_SET_SUCCESS:
                Intent returnIntent = new Intent();
                // Sends the chosen store's name and display name back to the caller, then closes
                // the screen.
                returnIntent.putExtra("store_name", controller.getSelectedStore().getName());
                returnIntent.putExtra("store_display_name", controller.getSelectedStore().getDisplayName());
                returnIntent.putExtra("update_quantity", passQuantity);
                setResult(RESULT_OK,returnIntent);
                finish();
                break;
            case 77:
                isNetworkError = true;
                // Undoes the page step that fetchMoreStores made before its request, so the same
                // page is asked for again later.
                if (mQuery != null && mQuery.getCurrentPage() != 0 ) {
                    mQuery.setCurrentPage(mQuery.getCurrentPage()-1);
                }
                // With no results yet, the text from msg.obj replaces the list placeholder;
                // otherwise it appears as a toast over the existing list.
                if (mQuery.getTotalResults() == 0) {
                    showResponseMessage(true, msg.obj.toString());
                }
                else {
                    ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                }
                mAdapter.setUserLocationKnown(mCurrentLocation != null);
                setIsLoading(false);
                return superHandled;
            default:
                break;
        }

        return false;
    }

    private void fetchStoreFromParticularLocation(Location location) {
        // A new position resets the list and the query, keeping only the location for the request.
        clearStoreList();
        mCurrentLocation = location;
        mQuery = new QueryStore();

        fetchStores();
    }

    private void fetchStores() {
        // Loading is turned on before the request and turned off again when MESSAGE_MODEL_UPDATED
        // or message 77 arrives.
        setIsLoading(true);
        showNoStoreFoundMessage(false);
        String code = launchNewIntent.getStringExtra("productCode");
        mQuery.setRadius(4.0075E07F);

        controller.getStores(mQuery, mCurrentLocation, this, code);
    }

    private void clearStoreList() {
        // Empties the controller's model list in place and shows the loading footer until new data
        // arrives.
        controller.getModel().clear();
        mAdapter.showFooter(true);
        mAdapter.notifyDataSetChanged();
    }

    public void showErrorMessage(int resString) {
        showNoStoreFoundMessage(false);
        ToastUtils.showToast(getApplicationContext(), resString);
    }

    private void setCurrentUserLocation() {
        // Collapses any open search before locating, since the location search replaces the text
        // results.
        expandSearchView(false);
        showNoStoreFoundMessage(false);
        if (GeolocationUtil.isLocationActivated()) {
            showLoadingDialog(true, R.string.geolocate_getting_position);
            // GeolocationUtil reports back through mHandler with one of these two message codes.
            GeolocationUtil.getLocation(mHandler, PickInStoreController.MESSAGE_GEOLOCATION_SUCCESS,
                    PickInStoreController.MESSAGE_GEOLOCATION_ERROR);
        } else {
            // With location services off, no request is made and the list is left as it is.
            GeolocationUtil.showDialogEnableLocationServices(this);
        }
    }

    private void expandSearchView(boolean expand) {
        if (mSearchView != null) {
            if (expand) {
                mSearchView.expandActionView();
            } else {
                mSearchView.collapseActionView();
            }
        }
    }

    private void showNoStoreFoundMessage(boolean display) {
        showResponseMessage(display,getString(R.string.store_empty_placeholder));
    }

    private void showResponseMessage(boolean display, String message) {
        // Hiding leaves the old text in place; the text is only replaced when the label is shown.
        lblStorePlaceholderText.setVisibility(display ? View.VISIBLE : View.GONE);
        if (display) {
            lblStorePlaceholderText.setText(message);
        }
    }

    public void setIsLoading(Boolean isLoading) {
        // The footer follows the flag, and notifyDataSetChanged redraws the list so that it
        // appears or goes.
        this.isLoading = isLoading;
        mAdapter.showFooter(isLoading);
        mAdapter.notifyDataSetChanged();
    }

}
