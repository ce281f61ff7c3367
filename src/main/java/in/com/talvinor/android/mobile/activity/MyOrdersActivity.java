/*
 * Shows the user's orders on a two-page pager, recent and all, with two buttons acting as tabs, a
 * header line and a sort spinner. A button click and a swipe both end in the highlight methods, so
 * one button is selected at a time. Selecting a page asks that page's fragment for header text,
 * and updateHeaderText shows it only when its tab is the current one. Picking a different sort
 * value shows a loading dialog and hands the value to both fragments. logoutUser sends one logout
 * request at a time; its result clears user state and moves to the login screen.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.fragment.FragmentAllOrders;
import in.com.talvinor.android.mobile.fragment.FragmentRecentOrders;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;

import org.apache.commons.lang3.StringUtils;

public class MyOrdersActivity extends BaseActivity {

    /**
     * These page indexes must match the order of the fragment array given to the adapter and the
     * tags looked up in onCreate.
     */
    public static final int TAB_RECENT = 0;
    public static final int TAB_ALL = 1;

    private static final String TAG = MyOrdersActivity.class.getName();
    @InjectView(R.id.tvHeader)
    TextView tvHeader;
    @InjectView(R.id.spinnerSortBy)
    Spinner spinnerSortBy;
    @InjectView(R.id.vpOrders)
    ViewPager vpOrders;
    @InjectView(R.id.btnRecentOrders)
    Button btnRecentOrders;
    @InjectView(R.id.btnAllOrders)
    Button btnAllOrders;
    /**
     * Set while a logout request is pending, so repeated calls to logoutUser send nothing; the
     * request's callback clears it.
     */
    public boolean isRequestForLogOut = false;

    private Resources mRes;
    /**
     * This array is read by the spinner's position, so it must list values in the same order as
     * the sort_by_label array shown to the user.
     */
    private String[] mListSortByValues;
    /**
     * Starts null, so StringUtils.isEmpty passes and the first selection is always sent to the
     * fragments.
     */
    private String mCurrentSort;

    /**
     * Defaults to 0, TAB_RECENT. It is written only in onPageSelected and read by updateHeaderText
     * to drop header text from the page not on screen.
     */
    private int mCurrentlySelectedTab;


    FragmentRecentOrders fragmentRecentOrders;
    FragmentAllOrders fragmentAllOrders;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pageIndex) {
            // This is stored before updateHeaderText runs, so that method's tab check accepts the
            // text of the page just selected.
            mCurrentlySelectedTab = pageIndex;
            Logger.logMessage(TAG, "##### page selected ##### " + mCurrentlySelectedTab);
            switch (pageIndex) {
                case TAB_RECENT:
                    highLightRecentTab();
                    updateHeaderText(TAB_RECENT, fragmentRecentOrders.getHeaderText());
                    break;

                case TAB_ALL:
                    highLightAllOrdersTab();
                    updateHeaderText(TAB_ALL, fragmentAllOrders.getHeaderText());
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do Nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do Nothing
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        ButterKnife.inject(this);

        mRes = getResources();


        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.label_my_orders);
        }

        // After a recreation the fragment manager brings back the pages under the pager's tags, and
        // the pager shows those, so they are the ones kept here.
        fragmentRecentOrders = (FragmentRecentOrders) getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpOrders + ":" + TAB_RECENT);
        fragmentAllOrders = (FragmentAllOrders) getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpOrders + ":" + TAB_ALL);
        // New fragments are made only when none were restored under the pager's tags.
        if (fragmentRecentOrders == null) {
            fragmentRecentOrders = new FragmentRecentOrders();
        }
        if (fragmentAllOrders == null) {
            fragmentAllOrders = new FragmentAllOrders();
        }

        Fragment[] frags = {fragmentRecentOrders, fragmentAllOrders};
        // The adapter gets the same instances that are kept in the fields, so onSelectedSortBy and
        // getHeaderText reach the pages the pager shows.
        FragmentPagerAdapter vpAdapter = new CustomPagerAdapter(this, getFragmentManager(), frags);

        // Set up the ViewPager with the sections adapter.
        vpOrders.setAdapter(vpAdapter);
        vpOrders.setOnPageChangeListener(pageChangeListener);

        mListSortByValues = mRes.getStringArray(R.array.sort_by_values);

        ArrayAdapter<CharSequence> sortByAdapter = ArrayAdapter.createFromResource(this, R.array.sort_by_label,
                R.layout.listitem_spinnerview);
        sortByAdapter.setDropDownViewResource(R.layout.listitem_spinner_dropdownview);


        spinnerSortBy.setAdapter(sortByAdapter);
        spinnerSortBy.setSelection(0);

        // Page 0 is shown first without a page-change callback marking it, so the recent button is
        // highlighted here.
        highLightRecentTab();


        spinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // The spinner position picks the value at the same index; for example, the second
                // label maps to mListSortByValues[1].
                String selectedSort = mListSortByValues[index];
                Logger.logMessage(TAG, "On SortBy Selection Called.... " + selectedSort);

                // Update SortBy if not same as selected previously
                if (StringUtils.isEmpty(mCurrentSort) || !selectedSort.equals(mCurrentSort)) {
                    mCurrentSort = selectedSort;
                    Logger.logMessage(TAG, "Updating fragments about current sort selection... ");

                    // The dialog opens before both fragments are told. In this class,
                    // updateHeaderText is what closes it again.
                    showLoadingDialog(true);
                    fragmentRecentOrders.onSelectedSortBy(mCurrentSort);
                    fragmentAllOrders.onSelectedSortBy(mCurrentSort);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @OnClick(R.id.btnRecentOrders)
    public void onclickRecentOrders() {
        highLightRecentTab();
        // If the page changes, setCurrentItem leads to onPageSelected, which highlights again and
        // refreshes the header. When that page is already showing, only this highlight happens.
        vpOrders.setCurrentItem(TAB_RECENT);
    }

    private void highLightRecentTab() {
        // Highlighting in Recent Orders and Removing Highlighting from All Orders
        btnRecentOrders.setSelected(true);
        btnAllOrders.setSelected(false);
    }

    @OnClick(R.id.btnAllOrders)
    public void onclickAllOrders() {
        highLightAllOrdersTab();
        vpOrders.setCurrentItem(TAB_ALL);
    }

    private void highLightAllOrdersTab() {
        // Removing Highlighting from Recent Orders and Highlighting in All Orders
        btnRecentOrders.setSelected(false);
        btnAllOrders.setSelected(true);
    }

    public void updateHeaderText(final int tab, String headerText) {

        // The dialog is hidden on every call, even when the text belongs to the page not on
        // screen. For example, a report from the all-orders page while the recent page shows
        // closes the dialog but leaves the header unchanged.
        showLoadingDialog(false);

        if (mCurrentlySelectedTab == tab) {
            tvHeader.setText(headerText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) item closes this screen. Every item, including unknown ones, is
            // reported as handled because the method returns true.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }

        return true;
    }


    public void logoutUser() {

        if (!isRequestForLogOut) {
            Log.d(TAG, "LOG OUT USER");
            isRequestForLogOut = true;
            // The callback clears the pending flag, marks the user offline, empties the username
            // and cart count, then opens LoginActivity and finishes this screen. It does the same
            // whatever the response holds.
            RESTLoader.execute(this, WebserviceMethodEnums.METHOD_LOGOUT, null, new RESTLoaderObserver() {
                @Override
                public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
                    Log.d(TAG, "LOG OUT USER ON RESULT USER" + restLoaderResponse.getData());
                    isRequestForLogOut = false;
                    Hybris.setUserOnline(false);
                    Hybris.setUsername("");
                    MenuUtil.clearCartUnitCount();

                    Log.d(TAG, "LOG OUT USER ON RESULT SUCCESSS");
                    Intent intent = new Intent(MyOrdersActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, true, true);
        }
    }


    /**
     * Serves pages from a fixed array, so the page count is the array length, two here.
     * FragmentPagerAdapter calls getItem only for a position that has no fragment under its tag
     * yet.
     */
    static class CustomPagerAdapter extends FragmentPagerAdapter {

        Resources res;
        Context mContext;
        private final Fragment[] mFragments;

        public CustomPagerAdapter(Context context, FragmentManager fm, Fragment[] fragments) {
            super(fm);
            mFragments = fragments;
            res = context.getResources();
        }

        @Override
        public Fragment getItem(int pageIndex) {
            return mFragments[pageIndex];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

    }


}
