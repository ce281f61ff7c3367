/*
 * Drives the home screen: it shows a loading view, requests home page and global category data
 * through MainCategoriesListController, and receives the results on the main thread in
 * handleMessage. Each payload goes to a CacheHandler AsyncTask that parses the JSON into database
 * tables or the colour swatch map in the background. The task then reports back through
 * mCacheListener, which broadcasts refresh intents to the home views and switches to the main
 * content. Request progress is recorded in AppPreferences as "processing", "done",
 * "network_error", "server_error" or "none", and a timestamp in SharedPreferences decides whether
 * onResume fetches again. The class also handles search suggestions, category and banner taps, and
 * the exit confirmation.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.ScreenReceiver;
import in.com.talvinor.android.mobile.adapter.AutoCompleteListAdapter;
import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.controller.AutoCompleteController;
import in.com.talvinor.android.mobile.controller.MainCategoriesListController;
import in.com.talvinor.android.mobile.data.ColorSwatchesManager;
import in.com.talvinor.android.mobile.data.SuggestionManager;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.listener.AutoSuggestListner;
import in.com.talvinor.android.mobile.listener.CacheListener;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.storage.AppPreferences;
import in.com.talvinor.android.mobile.storage.DBManager;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.android.mobile.view.ViewHomeScreenCarouselBanners;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.HomePageData;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.ProductCarouselList;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class handles the loading of home page data. It displays the the main page view and also starts
 * the initiation sequence of our cache related data and views.
 */

public class MainActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        AutoSuggestListner,
        Handler.Callback,
        OnHomePageItemClickListener {

    public static final String INTENT_EXTRA_CATEGORY_MAIN = "INTENT_EXTRA_CATEGORY_MAIN";
    /**
     * Action codes shared by CacheHandler and mCacheListener; one code selects both the background
     * work and the callback that runs after it.
     */
    private static final int ACTION_GET_HOME_CACHE_STATUS = 1;
    private static final int ACTION_GET_GLOBAL_CATEGORY_CACHE_STATUS = 2;
    private static final int ACTION_LOAD_HOME_CACHE = 3;
    private static final int ACTION_LOAD_GLOBAL_CATEGORY_CACHE = 4;
    private static final int ACTION_LOAD_COLOR_SWATCHES_CACHE = 5;
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICE_RESOLUTION_REQUEST = 1111;
    private static final String TAG = MainActivity.class.getName();
    /**
     * The injected view fields are package-private so MainActivity$$ViewInjector can assign them;
     * they are null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.searchList)
    ListView mSearchList;
    @InjectView(R.id.containerMainView)
    ScrollView containerMainView;
    @InjectView(R.id.containerProgressView)
    LinearLayout containerProgressView;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tvLoadingMessage)
    TextView tvMessage;

    @InjectView(R.id.ivMen)
    ImageView ivMen;
    @InjectView(R.id.ivWomen)
    ImageView ivWomen;
    @InjectView(R.id.ivKids)
    ImageView ivKids;
    @InjectView(R.id.viewCarouselBanners)
    ViewHomeScreenCarouselBanners viewCarouselBanners;
    @InjectView(R.id.atv_places)
    TextView mAutoCompleteTextView;
    /**
     * Application context, used for the database, local broadcasts and Play Services so that
     * background work does not capture the activity itself.
     */
    private Context mContext;
    private AppPreferences mAppPreferences;
    private MainCategoriesListController controller;
    private AutoCompleteController mAutoCompleteController;
    private BroadcastReceiver mReceiver = null;
    private GoogleCloudMessaging gcm;
    private String regId;

    /**
     * Latest query text, trimmed; the suggestion runnable reads it when it fires, so it always
     * sends the most recent text.
     */
    private String mCurrentQueryString = "";
    /**
     * Time of the last qualifying keystroke; mRunSearchSuggestions compares it against the current
     * time.
     */
    private long mStartTime = 0;
    private Runnable mRunSearchSuggestions = new Runnable() {

        // Posted with a 2000 ms delay, so when it runs more than 500 ms have normally passed and
        // it requests suggestions at once; for example, a keystroke at t=0 fires at t=2000 with
        // 2000 > 500. Otherwise it re-checks every 100 ms.
        public void run() {
            if (System.currentTimeMillis() - mStartTime > 500) {
                controller.getSpellingSuggestions(MainActivity.this, mCurrentQueryString);
            } else {
                mSearchHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, so the
     * runnable runs on the main thread.
     */
    private Handler mSearchHandler = new Handler();
    /**
     * Receives CacheHandler results on the main thread and turns them into UI changes or new
     * server requests.
     */
    CacheListener mCacheListener = new CacheListener() {
        @Override
        public void onListenCacheStatus(int action, Boolean bool) {
            switch (action) {
                // If any home table already has rows, the cached content is shown at once;
                // otherwise the home page is downloaded.
                case ACTION_GET_HOME_CACHE_STATUS:
                    Logger.logMessage(TAG, "DB exists for HOME_CACHE : " + bool);
                    if (bool) {
                        displayMainContentView();
                    } else {
                        readRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE);
                    }
                    break;
                // Only a missing category cache triggers a download; an existing one needs no UI
                // change.
                case ACTION_GET_GLOBAL_CATEGORY_CACHE_STATUS:
                    Logger.logMessage(TAG, "DB exists for GLOBAL_CATEGORY CACHE : " + bool);
                    if (!bool) {
                        readRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onListenCacheLoad(int action) {
            switch (action) {
                // The views are told to reload from the database first, then the request is marked
                // done and the main content is revealed.
                case ACTION_LOAD_HOME_CACHE:
                    notifyHomePageViewsAboutDBUpdate();
                    mAppPreferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE, "done");
                    displayMainContentView();
                    break;
                // Records the category request as done and broadcasts filter_global_category so
                // the category menu reloads.
                case ACTION_LOAD_GLOBAL_CATEGORY_CACHE:
                    notifyGlobalCategoryView("done", "filter_global_category");
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.inject, because inject looks the views up in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main, true);
        ButterKnife.inject(this);

        //Setting BroadReceiver
        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        ((ScreenReceiver) mReceiver).wasScreenOn = true;
        registerReceiver(mReceiver, screenStateFilter);

        //To verfy correct BuildConfig
        Logger.logMessage(TAG, "BuildConfig.DEBUG - false");

        mContext = getApplicationContext();
        mAppPreferences = Hybris.getAppPreferences();
        controller = new MainCategoriesListController();
        // Controller results are delivered as Messages through this Handler, so handleMessage runs
        // on the main thread.
        this.controller.addOutboxHandler(new Handler(this));

        // The same controller watches typed text and handles taps on suggestion rows, and reports
        // back through the AutoSuggestListner callbacks below.
        mAutoCompleteController = new AutoCompleteController(this);
        mAutoCompleteTextView.addTextChangedListener(mAutoCompleteController);
        mSearchList.setOnItemClickListener(mAutoCompleteController);
        // Tapping the field opens ProductSearchActivity instead of searching in place.
        mAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProductSearchActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is set in onCreate, so this check only guards against onCreate not having
        // reached registration.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Search is offered through the field on the page, so the menu's search item is hidden
        // here.
        final MenuItem searchMenuItem = menu.findItem(R.id.search_for_product);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
        MenuUtil.onPrepareOptionsMenu(true, menu);
        return true;
    }

    /**
     * Starts a background check of the category table; the result arrives in
     * mCacheListener.onListenCacheStatus.
     */
    private void readCacheStatus() {
            /* Async call to check Cache status */
        new CacheHandler(mContext, ACTION_GET_GLOBAL_CATEGORY_CACHE_STATUS, mCacheListener).execute();
    }

    @Override
    public void onResume() {
        // When the update check fails the loading view is shown and both requests are issued;
        // otherwise the existing content is shown without a network call.
        super.onResume();

        //Check if we are resuming the app from background
        if (((ScreenReceiver) mReceiver).wasScreenOn) {
            if (isUpdateRequired(Hybris.getAppContext())) {
                displayLoadingView();

                fetchHomeAndCategoryData();

            } else {

                displayMainContentView();

            }
        } else {
            ((ScreenReceiver) mReceiver).wasScreenOn = true;
        }
    }


    /**
     * Both requests are issued without checking the cache first; each result arrives separately in
     * handleMessage.
     */
    private void fetchHomeAndCategoryData() {
        readRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE);
    readRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES);
    }

    /**
     * Requested only after home page data has arrived (see MESSAGE_HOME_PAGE in handleMessage).
     */
    private void fetchColorSwatchesData() {
        readRequestStatus(WebserviceMethodEnums.REQUEST_COLOR_SWATCHES);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The base class gets the first chance, so its own items take precedence over the search
        // item below.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
                case R.id.search_for_product:
                    Intent searchActivity = new Intent(this, ProductSearchActivity.class);
                    startActivity(searchActivity);
                    handled = true;
                    break;
                default:
                    handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        mCurrentQueryString = query.trim();
        if (mCurrentQueryString.length() < 3) {
            mSearchHandler.removeCallbacks(mRunSearchSuggestions);
        } else {
            mSearchHandler.removeCallbacks(mRunSearchSuggestions);
            mStartTime = System.currentTimeMillis();
            mSearchHandler.postDelayed(mRunSearchSuggestions, 2000);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(final String strQuery) {
        // The trimmed query is saved to previous searches before ProductListActivity is opened
        // with it under "search_string"; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of
        // that activity in the task and clears the activities above it.
        String query = strQuery.trim();
        Hybris.addPreviousSearch(query);
        final Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("search_string", query);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return false;
    }

    @OnClick(R.id.ivMen)
    public void onClickMenView() {
        // The uppercased code becomes the list title, so a code such as abc is shown as ABC.
        String code = getString(R.string.category_code_men);
        launchProductListActivity(code.toUpperCase(), code);
    }

    @OnClick(R.id.ivWomen)
    public void onClickWomenView() {
        String code = getString(R.string.category_code_women);
        launchProductListActivity(code.toUpperCase(), code);
    }

    @OnClick(R.id.ivKids)
    public void onClickKidsView() {
        String code = getString(R.string.category_code_kids);
        launchProductListActivity(code.toUpperCase(), code);
    }

    @Override
    public void onBackPressed() {

        // A back press first closes an open navigation drawer; only with no drawer, or a closed
        // one, does it ask to exit.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {

            /*
             * mDrawer layout is open we close it.
			 */
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {

			/*
             * mDrawerLayout is undefined, or exists and closed. We show exit dialog.
			 */

            ConfirmationFragment exitDialog = ConfirmationFragment.newInstance(this, R.string.exit_title,
                    R.string.exit_text,
                    new ConfirmationFragment.FragmentActionCallbackListener() {
                        @Override
                        public void onClickPositiveButton() {
                            // Resetting both statuses to "none" means the next launch does not see
                            // a request left marked processing or done from this session.
                            Logger.logMessage(TAG, " &&&&&&&& CLEARING REQUEST STATUS CACHE &&&&&&");
                            mAppPreferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES, "none");
                            mAppPreferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE, "none");

                            // Sends the user to the launcher home screen and then finishes this
                            // activity.
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startActivity(startMain);
                            finish();
                        }

                        @Override
                        public void onClickNegativeButton() {

                        }
                    });
            exitDialog.show(getFragmentManager(), "exit_confirmation_fragment");
        }
    }

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
    }

    /**
     * The status is set to "processing" before the request starts, so views reading AppPreferences
     * can see a download is under way.
     */
    private void readRequestStatus(WebserviceMethodEnums request) {
        Logger.logMessage(TAG, "Reading request status for Request " + request);
        Logger.logMessage(TAG, "either the request hasn't been stated yet or we got some error while performing \n" +
                "                the request, Hence we will make an api call to hit the request");
        mAppPreferences.updatePreferencesForRequestStatus(request, "processing");
        performRequestToDownloadServerData(request);
    }

    private void performRequestToDownloadServerData(WebserviceMethodEnums request) {
        Logger.logMessage(TAG, "Performing Downloading for Request " + request);
        // Each request type maps to one controller call; any other enum value is ignored.
        switch (request) {
            case REQUEST_HOME_PAGE:
                controller.getHomePageData(this);
                break;
            case REQUEST_GLOBAL_CATEGORIES:
                controller.getCategoryData(this);
                break;
            case REQUEST_COLOR_SWATCHES:
                controller.getColorSwatchesData(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the suggestions message reports true; every other case returns false even when it
        // did work.
        boolean returnValue = false;

        switch (msg.what) {
            case MainCategoriesListController.MESSAGE_SEARCH_SUGGESTIONS:
                // Spelling suggestions received
                ((BaseAdapter) mSearchList.getAdapter()).notifyDataSetChanged();
                returnValue = true;
                break;
            case MainCategoriesListController.MESSAGE_CATEGORIES: {
                //Received Data from Server
                new CacheHandler(mContext, ACTION_LOAD_GLOBAL_CATEGORY_CACHE, mCacheListener).execute(
                        (String) msg.obj
                );
            }
            break;
            case MainCategoriesListController.MESSAGE_CATEGORIES_NETWORK_ERROR:

                notifyGlobalCategoryView("network_error", "filter_global_category");

                break;
            case MainCategoriesListController.MESSAGE_CATEGORIES_SERVER_ERROR:

                // Category failures are recorded with their error type and broadcast so the
                // category menu can show the state.
                notifyGlobalCategoryView("server_error", "filter_global_category");


                break;
            case MainCategoriesListController.MESSAGE_HOME_PAGE: {
                //Received Data from Server for HomePage
                new CacheHandler(mContext, ACTION_LOAD_HOME_CACHE, mCacheListener).execute(
                        (String) msg.obj
                );
                setHomeDataUpdated(Hybris.getAppContext());
                fetchColorSwatchesData();
            }
            break;
            case MainCategoriesListController.MESSAGE_HOME_PAGE_NETWORK_ERROR:

                // The controller supplies the network error text in msg.obj; displayErrorMessage
                // shows null as an empty string.
                displayErrorMessage((String) msg.obj, "network_error");
                break;
            case MainCategoriesListController.MESSAGE_HOME_PAGE_SERVER_ERROR:
                displayErrorMessage(getString(R.string.label_server_error), "server_error");
                break;


            case MainCategoriesListController.MESSAGE_COLOR_SWATCHES: {
                //Received Data from Server for color swatches
                new CacheHandler(mContext, ACTION_LOAD_COLOR_SWATCHES_CACHE, mCacheListener).execute(
                        (String) msg.obj
                );
            }
            break;
            case MainCategoriesListController.MESSAGE_COLOR_SWATCHES_NETWORK_ERROR:
                notifyGlobalCategoryView("network_error", "filter_global_category");
                break;
            case MainCategoriesListController.MESSAGE_COLOR_SWATCHES_SERVER_ERROR:
                notifyGlobalCategoryView("server_error", "filter_global_category");
                break;
            case 9:
            case 10:
                // Login state changed
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
        return returnValue;
    }

    /*
     * Custom Loader while we load data
     * This runs during first time load
     */
    private void displayLoadingView() {
        // Hides the scroll content and shows the spinner with a wait message in the progress
        // container.
        Logger.logMessage(TAG, "Displaying Loading View...");
        containerMainView.setVisibility(View.GONE);
        containerProgressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.label_loading_wait);
    }

    /*
     * Custom Error while we load banners
     * This runs during first time load
     */
    private void displayErrorMessage(String message, String error_type) {
        // The progress container stays visible with the spinner hidden, so the message replaces
        // the loading text; error_type is also stored as the home page request status.
        Logger.logMessage(TAG, "Displaying Error View...");

        mAppPreferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE, error_type);
        progressBar.setVisibility(View.GONE);
        tvMessage.setText(message == null ? "" : message);
    }

    /*
     * This displays main content
     */
    private void displayMainContentView() {
        // Swaps the progress container for the scroll content; this is called after a cache hit,
        // after caching, or when no update is needed.
        Logger.logMessage(TAG, "Displaying Main Content View...");

        containerProgressView.setVisibility(View.GONE);
        containerMainView.setVisibility(View.VISIBLE);
    }

    /*
     * Notify Home Related Views to update their data
     */
    private void notifyHomePageViewsAboutDBUpdate() {
        // Six local broadcasts, one for each home table CacheHandler fills: three banner tables
        // and three product carousels. They stay inside the app's process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent;

        // Intent (Filtration Action Static Banner (1) )
        intent = new Intent("filter_table_banner");
        localBroadcastManager.sendBroadcast(intent);
        // Intent (Filtration Action ) Option Banner
        intent = new Intent("filter_table_option_banner");
        localBroadcastManager.sendBroadcast(intent);
        // Intent (Filtration Action ) Carousel Banners
        intent = new Intent("filter_table_carousel_banner");
        localBroadcastManager.sendBroadcast(intent);

        //Notify Other Product Cell View

        // Intent (Filtration Action ) Now Trending
        intent = new Intent("filter_now_trending");
        localBroadcastManager.sendBroadcast(intent);
        // Intent (Filtration Action ) Newly Launched
        intent = new Intent("filter_new_arrival");
        localBroadcastManager.sendBroadcast(intent);
        // Intent (Filtration Action ) TOP Selling
        intent = new Intent("filter_best_seller");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The status is stored before the broadcast, so a receiver that reads AppPreferences on
     * receipt sees the new value.
     */
    private void notifyGlobalCategoryView(String requestStatus, String intentAction) {
        Logger.logMessage(TAG, "Notifying Global Menu view about request status...");
        mAppPreferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES, requestStatus);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent(intentAction);
        localBroadcastManager.sendBroadcast(intent);
    }


    @Override
    public void onClickBannerType(Banner banner) {

        /*
         * HERE THE APP IS DEPENDENT ON SERVER AND USES THE SAME TYPE TO SWITCH THE PAGES
         */
        if (banner.isPdpPage()) {
            launchProductDetailActivity(banner.getCode());
        } else if (banner.isCategoryPage()) {
            launchProductListActivity(banner.getName(), banner.getCode());
        } else if (banner.isLandingPage()) {
            // The landing page receives a Category built from the banner's code and name.
            Category category = new Category();
            category.setCode(banner.getCode());
            category.setTitle(banner.getName());
            super.launchCategorySpecificLandingPage(category);
        } else {

            if (banner != null) {
                Intent launchNewIntent = new Intent(MainActivity.this, WebViewActivity.class);
                launchNewIntent.putExtra("webview", banner.getLink());
                launchNewIntent.putExtra("webview_title", banner.getName());
                startActivity(launchNewIntent);
            }
        }
    }

    @Override
    public void onClickProductType(String productCode) {
        launchProductDetailActivity(productCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The carousel is started and stopped together with the activity's visible lifetime; on
        // stop it is told before super.onStop runs.
        viewCarouselBanners.onActivityStart();
    }

    @Override
    protected void onStop() {
        viewCarouselBanners.onActivityStop();
        super.onStop();
    }

    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A recoverable problem shows Google's resolution dialog;
        // any other result finishes the activity. Both of these cases return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICE_RESOLUTION_REQUEST).show();
            } else {
                Logger.logMessage(TAG, "This device is not supported");
                finish();
            }
            return false;
        }
        return true;
    }

    private String getRegistrationId() {

        // Returns the stored registration id only if one exists and was saved under the current
        // app version; for example, an id stored with version 3 read by version 4 yields "".
        String regId = mAppPreferences.readPreferencesForGCMRegID();

        if (regId.isEmpty()) {
            Logger.logMessage(TAG, "RegId not found... ");
            return "";
        } else {
            Logger.logMessage(TAG, "Found Regid with value : " + regId);
        }

        int appVersion = mAppPreferences.readPreferencesForAppVersion();
        int currentAppVersion = getCurrentAppVersion(mContext);
        if (appVersion != currentAppVersion) {
            Logger.logMessage(TAG, "AppVersion updated from " + appVersion + " to " + currentAppVersion + " Need to re-register...");
            return "";
        }
        return regId;
    }

    private static int getCurrentAppVersion(Context context) {
        try {
            // versionCode from the package's own PackageInfo; the NameNotFoundException for the
            // app's own package is rethrown as a RuntimeException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name...");
        }
    }

    private void registerToGCM() {
        // Registration runs in doInBackground because the register call blocks on the network. The
        // client is created once and reused; the new id is sent and then saved with the current
        // app version. An IOException becomes the returned message, which onPostExecute logs on
        // the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {

                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID = " + regId;
                    sendRegistrationIdToBackend(regId);
                    mAppPreferences.updatePreferencesForGCMRegId(regId, getCurrentAppVersion(mContext));
                } catch (IOException ex) {
                    msg = "Error : " + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Logger.logMessage(TAG, msg);
            }
        }.execute();
    }

    private void sendRegistrationIdToBackend(String regId) {

    }

    @Override
    public void onTextChanged() {
        // A new adapter is built on each text change from the SuggestionManager's current array,
        // then attached and shown under the search field.
        AutoCompleteListAdapter autoCompleteListAdapter = new AutoCompleteListAdapter(this, R.layout.auto_complete_list_adapter);
        autoCompleteListAdapter.addAll(SuggestionManager.getInstance().getSuggestion());
        autoCompleteListAdapter.notifyDataSetChanged();
        // The suggestions show in the list under the search field.
        mSearchList.setAdapter(autoCompleteListAdapter);
        mSearchList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(int position) {
        // position indexes the same suggestion array the adapter was filled from; the chosen value
        // is submitted as a normal search.
        String val = SuggestionManager.getInstance().getSuggestion()[position].getValue();
        onQueryTextSubmit(val);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public boolean isUpdateRequired(Context pContext) {
        // Elapsed time is counted in whole minutes; for example, 1,500,000 ms since the last
        // update gives 25. With no saved time the default 0 makes the gap huge. An update is
        // required unless this process has already fetched and fewer than HOME_PAGE_REFERESH_TIME
        // minutes have passed.
        SharedPreferences lPref = pContext.getSharedPreferences("helper_pref_file", Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long lastUpdatTime = lPref.getLong("home_data_key", 0);
        long timeElapsed = (currentTime - lastUpdatTime) / 60000;

        return !(Hybris.mIsAlreadyFetched && timeElapsed < AppConstants.HOME_PAGE_REFERESH_TIME);
    }

    public void setHomeDataUpdated(Context pContext) {
        SharedPreferences lPref = pContext.getSharedPreferences("helper_pref_file", Context.MODE_PRIVATE);
        // commit writes the timestamp synchronously and returns whether it succeeded; that result
        // becomes the in-memory fetched flag used by isUpdateRequired.
        Hybris.mIsAlreadyFetched = lPref.edit().putLong("home_data_key", System.currentTimeMillis()).commit();
    }

    /*
     * This class takes care of CACHE related operations
     * from reading to writing , it also provide call back
     * for each action in the lister
     */
    static class CacheHandler extends AsyncTask<String, Void, Boolean> {
        private Context mContext;
        private DBManager dbManager;
        private int mAction;
        private CacheListener mListener;

        CacheHandler(Context context, int action, CacheListener listener) {
            mContext = context;
            mListener = listener;
            mAction = action;
            dbManager = Hybris.getDBInstance();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            switch (mAction) {
                case ACTION_GET_HOME_CACHE_STATUS:
                    Logger.logMessage(TAG, "Reading HOME CACHE status...");
                    // The home cache counts as present if any table named in R.array.tableList has
                    // data; the loop stops at the first table with data.
                    String[] mDataSet = mContext.getResources().getStringArray(R.array.tableList);
                    ArrayList<String> refArray = new ArrayList<>(Arrays.asList(mDataSet));
                    for (String str : refArray) {
                        if (dbManager.checkIfTableDataExists(str)) {
                            return true;
                        }
                    }
                    return false;
                case ACTION_GET_GLOBAL_CATEGORY_CACHE_STATUS:

                    Logger.logMessage(TAG, "Reading GLOBAL_CATEGORY CACHE status...");
                    return dbManager.checkIfTableDataExists("category");


                case ACTION_LOAD_HOME_CACHE:
                    /*
                     *  params[0] : contains the json response regarding home page data.
                     */
                    Logger.logMessage(TAG, "************ HomeData Caching Started **********");
                    // params[0] is the JSON string passed to execute in handleMessage.
                    String jsonResponse = params[0];
                    Logger.logMessage(TAG, "Parsing HOME_CACHE data : Initiated");
                    HomePageData responseModel = JsonUtils.fromJson(jsonResponse, HomePageData.class);
                    Logger.logMessage(TAG, "Parsing HOME_CACHE data : DONE");

                    // Loading banner data to db
                    if (responseModel.getBanners() != null && responseModel.getBanners().getMedias() != null) {
                        dbManager.loadTableBannerType("banners", responseModel.getBanners().getMedias());
                    }

                    // Loading option banner data
                    if (responseModel.getOptionBanners() != null && responseModel.getOptionBanners().size() > 0) {
                        // All option banner groups are flattened into one list and stored in a
                        // single table.
                        List<Banner> bannerList = new ArrayList<>();
                        for (int i = 0; i < responseModel.getOptionBanners().size(); i++) {
                            bannerList.addAll(responseModel.getOptionBanners().get(i).getMedias());
                        }

                        dbManager.loadTableBannerType("option_banners", bannerList);
                    }

                    // Loading banner carousel data
                    if (responseModel.getRotatingImages() != null && responseModel.getRotatingImages().getMedias() != null) {
                        dbManager.loadTableBannerType("carousel_banners", responseModel.getRotatingImages().getMedias());
                    }

                    //Loading Product Carousel data
                    ProductCarouselList productCarouselList = responseModel.getNowTrendngcarousals();
                    if (productCarouselList != null && productCarouselList.getProducts() != null) {


                        // Each product's thumbnail and listing fields are filled in before
                        // storage; the same step is repeated for the trending, new-arrival and
                        // best-seller carousels.
                        for (Product product : productCarouselList.getProducts()) {
                            product.populateThumnail();
                            product.populateProductListing();
                        }
                        dbManager.loadTableProductCarouselType("now_trending", productCarouselList.getProducts());
                    }
                    productCarouselList = responseModel.getNewlyLaunchcarousals();
                    if (productCarouselList != null && productCarouselList.getProducts() != null) {


                        for (Product product : productCarouselList.getProducts()) {
                            product.populateThumnail();
                            product.populateProductListing();
                        }
                        dbManager.loadTableProductCarouselType("new_arrival", productCarouselList.getProducts());
                    }
                    productCarouselList = responseModel.getTopSellingcarousals();
                    if (productCarouselList != null && productCarouselList.getProducts() != null) {


                        for (Product product : productCarouselList.getProducts()) {
                            product.populateThumnail();
                            product.populateProductListing();
                        }
                        dbManager.loadTableProductCarouselType("best_seller", productCarouselList.getProducts());
                    }

                    break;
                case ACTION_LOAD_GLOBAL_CATEGORY_CACHE:
                    String jsonCategoryResponse = params[0];
                    Logger.logMessage(TAG, "Parsing GLOBAL_CATEGORY data : Initiated");
                    Category category = JsonUtils.fromJson(jsonCategoryResponse, Category.class);
                    Logger.logMessage(TAG, "Parsing GLOBAL_CATEGORY data : DONE");
                    // Only the subcategories of the top-level category are stored.
                    if (category.getSubCategory() != null)
                        dbManager.loadGlobalTableCategory("category", category.getSubCategory());
                    break;

                case ACTION_LOAD_COLOR_SWATCHES_CACHE:

                    // The map is cleared before the new data is set, so old swatches do not
                    // remain.
                    ColorSwatchesManager.getInstance().clearColorSwatchesMap();
                    ColorSwatchesManager.getInstance().setColorSwatchesMap(params[0]);

                    break;

                default:
                    break;
            }

            // Load actions always produce false; only the two status actions return a real result.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // With no listener, the result of the background work is dropped.
            if (mListener == null) {
                return;
            }
            switch (mAction) {

                case ACTION_GET_HOME_CACHE_STATUS:
                case ACTION_GET_GLOBAL_CATEGORY_CACHE_STATUS:
                    mListener.onListenCacheStatus(mAction, bool);
                    break;
                case ACTION_LOAD_HOME_CACHE:
                    // After logging, the home action falls through to the same listener call used
                    // for the category action.
                    Logger.logMessage(TAG, "************ HomeData Caching DONE **********");
                case ACTION_LOAD_GLOBAL_CATEGORY_CACHE:

                    mListener.onListenCacheLoad(mAction);


                case ACTION_LOAD_COLOR_SWATCHES_CACHE:

                    Logger.logMessage(TAG, "************ COLOR SWATCHES Caching DONE **********");

                    break;

                default:

                    break;
            }
        }


    }

}
