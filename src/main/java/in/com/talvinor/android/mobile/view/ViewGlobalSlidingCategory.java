/*
 * Shows a sliding panel holding an expandable list of global categories, with a loading message
 * shown while a loader fetches the list. init inflates and binds the layout, installs the adapter
 * over the shared mCategoryList and registers the loader. onLoadFinished either fills that list,
 * prefixed with a synthetic HOME entry, or reads the stored request status to decide between
 * waiting, a no-categories message and an error message. The adapter and the click listeners all
 * read the same list by position, so it changes only in place, followed by notifyDataSetChanged.
 * Header and child clicks are forwarded to the supplied listener with a flag telling which kind
 * was clicked.
 */
package in.com.talvinor.android.mobile.view;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.GlobalCategoryExpandableAdapter;
import in.com.talvinor.android.mobile.listener.OnGlobalCategoryClickListener;
import in.com.talvinor.android.mobile.loader.GlobalCategoriesLoader;
import in.com.talvinor.android.mobile.storage.AppPreferences;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * This View displays Global expandable category list
 */
public class ViewGlobalSlidingCategory extends FrameLayout
        implements LoaderManager.LoaderCallbacks<List<Category>> {

    private static final String TAG = ViewGlobalSlidingCategory.class.getName();
    /**
     * Backing list shared by reference with the adapter. It is cleared and refilled in place,
     * never replaced, so the adapter keeps showing the current contents.
     */
    private ArrayList<Category> mCategoryList = new ArrayList<>();
    private Context mContext;
    private AppPreferences mAppPreferences;
    private OnGlobalCategoryClickListener mListener;
    private GlobalCategoryExpandableAdapter mGlobalCategoryAdapter;

    @InjectView(R.id.elv_Category)
    ExpandableListView mElvCategory;

    @InjectView(R.id.containerProgressView)
    LinearLayout mContainerProgressView;

    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    @InjectView(R.id.tvLoadingMessage)
    TextView mTvMessage;

    public ViewGlobalSlidingCategory(Context context, OnGlobalCategoryClickListener listener) {
        super(context);
        // The application context goes to the adapter, the loader and the connectivity check. The
        // original context is still used for inflation and for the LoaderManager inside init.
        mContext = context.getApplicationContext();
        mListener = listener;
        init(context);
    }

    /**
     * Order matters here. Views must be bound before displayLoadingView and setupGlobalAdapter
     * touch them, and the loader is registered last so its callbacks find the adapter in place.
     * The cast below requires the context to be an Activity.
     */
    private void init(Context context) {
        View leftSlidingView = LayoutInflater.from(context).inflate(
                R.layout.view_global_sliding_cateogory, this, true);
        ButterKnife.inject(this, leftSlidingView);
        this.setBackgroundColor(getResources().getColor(R.color.bgColor));
        mAppPreferences = Hybris.getAppPreferences();
        displayLoadingView();
        setupGlobalAdapter();
        setupListeners();

        ((Activity) context).getLoaderManager()
                .initLoader(EnumConstants.LOADER.GLOBAL_CATEGORY.getCode(), null, this);
    }

    private void setupGlobalAdapter() {
        mGlobalCategoryAdapter =
                new GlobalCategoryExpandableAdapter(mContext, mCategoryList, headerCategoryClickListener);
        mElvCategory.setAdapter(mGlobalCategoryAdapter);
    }

    private void setupListeners() {
        mElvCategory.setOnGroupClickListener(groupClickListener);
        mElvCategory.setOnChildClickListener(childClickListener);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GlobalCategoriesLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> categoryList) {
        Logger.logMessage(TAG, "ON LOAD FINISHED CALLED -----------");
        // An empty list is treated the same as null: the stored request status decides whether to
        // keep waiting or to replace the loading text.
        if (categoryList == null || categoryList.size() == 0) {
            Logger.logMessage(TAG, "Category list is null... checking for request status");
            String requestStatus =
                    mAppPreferences
                            .readPreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES);

            // A status string matching none of these cases leaves the loading view unchanged.
            switch (requestStatus) {
                case "processing":
                    // If request is processing, then return, onLoadFinished will be called again
                    // when data is available in loader
                    Logger.logMessage(TAG, "Request " + WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES
                            + " + Status - PROCESSING");
                    Logger.logMessage(TAG, "View will be notified soon,hence return");
                    return;
                case "none":
                    // If request is none, then return, onLoadFinished will be called again when data
                    // is available in loader
                    Logger.logMessage(TAG, "View will be notified soon,hence return");
                    return;
                case "done":
                    // Request is done but no categories were returned
                    Logger.logMessage(TAG,
                            "Request " + WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES
                                    + " + Status - DONE");
                    // Here the request finished and returned nothing, so the panel shows the
                    // no-categories message instead of waiting again.
                    displayNoCategoriesView();
                    break;
                case "server_error":
                    // If request status is SERVER_ERROR, then display SERVER ERROR message
                    Logger.logMessage(TAG, "Request " + WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES
                            + " + Status - SERVER_ERROR");
                    displayErrorView("server_error");
                    break;
                case "network_error":
                    // If request status is NETWORK_ERROR, then display NETWORK ERROR message
                    Logger.logMessage(TAG, "Request " + WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES
                            + " + Status - NETWORK_ERROR");
                    displayErrorView("network_error");
                    break;
            }
        } else {
            Logger.logMessage(TAG, "Category count for  component "
                    + EnumConstants.LOADER.GLOBAL_CATEGORY + " >> " + categoryList.size());
            // Clearing first makes a second load replace the groups rather than append to them.
            // For example, 4 loaded categories give 5 groups, with HOME at position 0.
            mCategoryList.clear();

            // The synthetic HOME group carries only a code and a title and is always first. Every
            // loaded category therefore sits one group position later than in categoryList.
            Category HomeCategory = new Category();
            HomeCategory.setCode("HOME");
            HomeCategory.setTitle("HOME");
            mCategoryList.add(HomeCategory);

            mCategoryList.addAll(categoryList);

            displayCategoryView();
        }
    }

    /**
     * Leaves the list hidden and the progress container visible, with the spinner removed and only
     * the message shown.
     */
    private void displayNoCategoriesView() {
        Logger.logMessage(TAG, "Display No Categories View...");
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setText(R.string.label_no_categories);
    }

    /**
     * Initial state: the list is hidden, and the container with the spinner and the waiting text
     * is shown.
     */
    private void displayLoadingView() {
        Logger.logMessage(TAG, "Displaying Loading View...");
        mElvCategory.setVisibility(View.GONE);
        mContainerProgressView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setText(R.string.label_loading_wait);
    }

    /**
     * Only the spinner is hidden here. An errorType other than the two handled cases keeps the
     * previous message text.
     */
    private void displayErrorView(String errorType) {
        Logger.logMessage(TAG, "Display Error View...");
        mProgressBar.setVisibility(View.GONE);
        switch (errorType) {
            case "server_error":
                mTvMessage.setText(R.string.label_server_error);
                break;
            case "network_error":
                // A network error while a connection is active is shown as the server being
                // unreachable. With no active connection it is shown as a network error.
                if (isConnectedNetwork(mContext)) {
                    mTvMessage.setText(R.string.label_server_unreachable);
                } else {
                    mTvMessage.setText(R.string.label_network_error);
                }
                break;
        }
    }

    /**
     * Swaps the progress container for the list, then tells the adapter that mCategoryList was
     * refilled.
     */
    private void displayCategoryView() {
        Logger.logMessage(TAG, "Displaying Categories View...");
        mContainerProgressView.setVisibility(View.GONE);
        mElvCategory.setVisibility(View.VISIBLE);

        mGlobalCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clearing and notifying together stop the adapter from showing groups whose data is gone.
        mCategoryList.clear();
        mGlobalCategoryAdapter.notifyDataSetChanged();
    }

    ///////////////////// LISTENERS //////////////////////////

    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (mListener != null) {
                // childPosition indexes the sub-categories of the group at groupPosition in
                // mCategoryList, the list the adapter displays. Because HOME is group 0, loaded
                // categories sit one position later. The false flag marks a child click, and
                // returning true reports the click as handled.
                mListener.onGlobalCategoryClick(mCategoryList.get(groupPosition).getSubCategory().get(childPosition), false);
            }
            return true;
        }
    };

    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning false lets the list expand or collapse the group in the usual way.
            return false;
        }
    };

    GlobalCategoryExpandableAdapter.OnHeaderCategoryClickListener headerCategoryClickListener = new GlobalCategoryExpandableAdapter.OnHeaderCategoryClickListener() {
        @Override
        public void onHeaderCategoryClick(Category category) {
            if (mListener != null) {
                // Header clicks come from the adapter and are forwarded with true, which tells
                // them apart from child clicks.
                mListener.onGlobalCategoryClick(category, true);
            }
        }
    };

    //////////////// UTILITY ///////////////
    private boolean isConnectedNetwork(Context context) {
        // True only when an active network exists and reports itself connected. If there is no
        // active network info, the device counts as disconnected.
        ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
