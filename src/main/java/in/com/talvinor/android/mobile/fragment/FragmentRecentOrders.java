/*
 * Shows the logged-in user's recent orders as a paged list, requesting one page at a time through
 * RESTLoader and appending each page to the list the adapter displays. A sort choice from the host
 * activity clears the list and restarts at page 0. Scrolling to the bottom posts a task that asks
 * for the next page when no load is running and pages remain. Every reply goes through
 * onReceiveResult, which updates the paging state, the list and empty-message visibility and the
 * activity's header text, and appends the orders. isLoading, mCurrentPage and mTotalPages are
 * shared by the scroll listener, the posted task and the reply handler.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.MyOrdersActivity;
import in.com.talvinor.android.mobile.activity.OrderDetailsActivity;
import in.com.talvinor.android.mobile.adapter.OrderListAdapter;
import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.Pagination;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrder;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrdersList;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.ConsignmentData;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.GroupedCartOrder;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryOrder;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the adapter's click listener and as the REST observer; replies reach the observer method
 * only through the wrapper in getOrders, which drops replies for an outdated sort.
 */
public class FragmentRecentOrders extends Fragment implements OrderListAdapter.OnOrderItemClickListener, RESTLoaderObserver {
    private static final String TAG = FragmentRecentOrders.class.getName();

    private ListView mLvRecentOrder;

    private OrderListAdapter mOrderListAdapter;

    private TextView mTvEmptyList;

    private LinearLayout mLayoutHeader;

    private ProgressBar mProgressBar;

    /**
     * Null or empty until onSelectedSortBy runs, and while it stays empty onActivityCreated loads
     * nothing.
     */
    private String mCurrentSortBy;

    /**
     * Set to true by the posted task before the next page is requested, and cleared by every
     * reply, so the scroll listener does not keep posting while a page is in flight.
     */
    private boolean isLoading = false;

    /**
     * Last header text pushed to the activity, kept so getHeaderText can return it.
     */
    private String mHeaderText = "";

    private MyOrdersActivity mContext;

    /**
     * Zero-based page index; both values are overwritten from the pagination of each successful
     * reply, and mTotalPages starts at 1 so the first bottom-scroll check can pass.
     */
    private int mCurrentPage = 0;
    private int mTotalPages = 1;

    /**
     * The adapter is built over this same list, so it must be changed in place with clear and
     * addAll, followed by notifyDataSetChanged, and never replaced.
     */
    List<GroupedCartOrder> mModel = new ArrayList<>();
    private static final int totalNumOfRefreshAttempt = 5;
    /**
     * Static, so one consecutive-failure count is shared by every instance of this fragment; it
     * resets on success or after the logout.
     */
    private static int attemptForOrders;

    private Handler mHandler = new Handler();
    private Runnable mRunnableTask = new Runnable() {

        @Override
        public void run() {
            // Rechecks the state when the task runs, because several posts can queue up before the
            // first one runs. Example: with page 0 of 3 loaded, 0 < 3, so the next page is
            // fetched.
            if (!isLoading && mCurrentPage < mTotalPages) {
                isLoading = true;
                fetchMoreOrders();
            }
        }
    };

    AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give
            // lastInScreen 15, so the bottom of the list is on screen.
            int lastInScreen = firstVisibleItem + visibleItemCount;

            if ((lastInScreen == totalItemCount) && !(isLoading)) {
                mHandler.post(mRunnableTask);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_orderlist, container, false);

        mLayoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);

        mLvRecentOrder = (ListView) view.findViewById(R.id.lvOrders);
        mProgressBar = (ProgressBar) view.findViewById(R.id.miniProgressBar);
        mTvEmptyList = (TextView) view.findViewById(R.id.tvEmptyList);

        /*
         * Set empty message.
         */
        mTvEmptyList.setText(R.string.label_no_recent_order);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MyOrdersActivity, or this cast throws a ClassCastException.
        mContext = (MyOrdersActivity) getActivity();
        mOrderListAdapter = new OrderListAdapter(mContext.getApplicationContext(), mModel, this);
        mLvRecentOrder.setAdapter(mOrderListAdapter);

        /*
         * Set scroll listener
         */
        mLvRecentOrder.setOnScrollListener(this.listViewScrollListener);


        Logger.logMessage(TAG, "onActivityCreated CALLED ----");
        // The first load waits until a sort has been chosen; onSelectedSortBy then starts it.
        if (StringUtils.isEmpty(mCurrentSortBy)) {
            Logger.logMessage(TAG, "But since soryBy value is null, hence returning without loading orders ....... ");
        } else {
            getOrders();
        }
    }

    public void onSelectedSortBy(String sortBy) {
        Logger.logMessage(TAG, "OnSelectedSortByCalled -> " + sortBy);
        // Choosing the same sort again does nothing; null means this is the first selection.
        if (mCurrentSortBy == null || !mCurrentSortBy.equals(sortBy)) {
            mCurrentSortBy = sortBy;
            // The list is cleared before the request, so pages in the new order are not appended
            // after rows in the old order.
            mModel.clear();
            // New sort order starts again from the first page
            mCurrentPage = 0;
            if (null != mOrderListAdapter) {
                mOrderListAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(Hybris.getAppContext(), "Error !");
            }
            getOrders();
        }
    }

    private void fetchMoreOrders() {
        // Example: at page 1 of 3, 1 + 1 < 3, so page 2 is requested; on the last page nothing is
        // requested.
        if ((mCurrentPage + 1) < mTotalPages) {
            ++mCurrentPage;
            getOrders();
        }
    }

    private void getOrders() {
        if (Hybris.isUserLoggedIn()) {
            Logger.logMessage(TAG, "getOrders Called ");
            Logger.logMessage(TAG, "Making call to fetch sort <- " + mCurrentSortBy + " -> orders");
            showProgress(true);
            // Each request is built from the current page and sort, with a fixed page size from
            // AppConstants.
            QueryOrder query = new QueryOrder();
            query.setStatuses("recentOrders");
            query.setCurrentPage(mCurrentPage);
            query.setPageSize(AppConstants.QUERY_PAGE_SIZE);
            query.setSort(mCurrentSortBy);
            // A reply that comes back after the sort has changed is dropped: the new sort's own
            // request is on its way.
            final String requestedSortBy = mCurrentSortBy;
            RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_ORDERS_RECENT, query, new RESTLoaderObserver() {
                @Override
                public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
                    // StringUtils.equals treats two nulls as equal and does not throw on null.
                    if (StringUtils.equals(requestedSortBy, mCurrentSortBy)) {
                        FragmentRecentOrders.this.onReceiveResult(restLoaderResponse, webserviceEnumMethod);
                    }
                }
            }, true, false);
        } else {
            Toast.makeText(mContext, "LOGG OFFF", Toast.LENGTH_LONG).show();
        }
    }

    private void showProgress(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateView() {
        isLoading = false;
        // A total of zero pages means there are no orders, so the empty message replaces the
        // header and the list.
        if (0 != mTotalPages) {
            mTvEmptyList.setVisibility(View.GONE);
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLvRecentOrder.setVisibility(View.VISIBLE);
        } else {
            mTvEmptyList.setVisibility(View.VISIBLE);
            mLayoutHeader.setVisibility(View.GONE);
            mLvRecentOrder.setVisibility(View.GONE);
        }

        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderItemClick(int position) {
        Intent intent = new Intent(mContext.getApplicationContext(), OrderDetailsActivity.class);
        // The position indexes mModel directly, because it is the same list the adapter shows.
        CartOrder cartOrder = mModel.get(position).getOrderData();
        // The order is passed to the details screen as a JSON string under the "cart_order_json"
        // extra.
        String orderJson = JsonUtils.toJson(cartOrder);
        intent.putExtra("cart_order_json", orderJson);
        mContext.startActivity(intent);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
                                WebserviceMethodEnums webserviceEnumMethod) {
        // Cleared for every reply code so that scrolling can trigger another load afterwards.
        isLoading = false;

        // Code 1 parses and appends orders, code 0 retries, and code 2 shows the reply data as the
        // header; any other code is ignored.
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS_RECENT:
                    attemptForOrders = 0;
                    showProgress(false);
                    CartOrdersList cartOrdersList = JsonUtils.fromJson(restLoaderResponse.getData(),
                            CartOrdersList.class);

                    if (cartOrdersList != null) {
                        Pagination pagination = cartOrdersList.getPagination();

                        if (pagination != null) {
                            // The server's page number replaces the local one, so later scroll
                            // requests continue from it.
                            mCurrentPage = pagination.getCurrentPage();
                            mTotalPages = pagination.getTotalPages();

                            String headerString;

                            // The header is computed before this page is appended, so getCount is
                            // the row count from earlier pages. Example with page size 20 and 45
                            // results: page 0 gives "20 of 45", page 1 gives "40 of 45", and page
                            // 2, where 3 × 20 = 60 > 45, gives "45 orders".
                            if (pagination.getTotalResults() == 0) {
                                headerString = getString(R.string.label_no_recent_order);
                            } else if (pagination.getTotalResults() == 1) {
                                headerString = getString(R.string.label_one_order);
                            } else if ((pagination.getTotalResults() != mOrderListAdapter.getCount()) && (pagination.getPageSize() < pagination.getTotalResults())) {
                                if (((pagination.getCurrentPage() + 1) * pagination.getPageSize()) > pagination.getTotalResults()) {
                                    headerString = getString(R.string.label_n_orders, pagination.getTotalResults());
                                } else {
                                    headerString = getString(R.string.label_n_of_m_orders, String.valueOf(((pagination.getCurrentPage() + 1) * pagination.getPageSize())), pagination.getTotalResults());
                                }
                            } else {
                                // Reached when every result fits on one page or the adapter
                                // already holds all the results.
                                headerString = getString(R.string.label_n_orders, pagination.getTotalResults());
                            }

                            if (0 != mTotalPages) {
                                mTvEmptyList.setVisibility(View.GONE);
                                mLayoutHeader.setVisibility(View.VISIBLE);
                                mLvRecentOrder.setVisibility(View.VISIBLE);
                            } else {
                                mTvEmptyList.setVisibility(View.VISIBLE);
                                mLayoutHeader.setVisibility(View.GONE);
                                mLvRecentOrder.setVisibility(View.GONE);
                            }

                            updateActivityHeaderTitle(headerString);

                            // Appends rather than replaces, because earlier pages stay in the list
                            // until a sort change clears it.
                            mModel.addAll(cartOrdersList.getOrders());
                            mOrderListAdapter.notifyDataSetChanged();

                        } else {
                            // Reached when the reply has no pagination; the list stays as it was
                            // and the header shows a server error.
                            updateActivityHeaderTitle(getString(R.string.label_server_error));
                        }
                    } else {
                        // Reached when the reply data did not parse into a CartOrdersList.
                        updateActivityHeaderTitle(getString(R.string.label_server_error));
                    }
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS_RECENT:
                    // Limit of 5: failures 1 to 4 each trigger a new request, and the 5th failure
                    // in a row logs the user out.
                    attemptForOrders++;

                    if (attemptForOrders < totalNumOfRefreshAttempt) {
                        getOrders();
                    } else {
                        showProgress(false);
                        ((MyOrdersActivity) getActivity()).logoutUser();
                        attemptForOrders = 0;
                    }
                    break;
            }
        } else if (restLoaderResponse.getCode() == 2) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS_RECENT:
                    // The page that could not be fetched is asked for again on the next scroll.
                    if (mCurrentPage > 0) {
                        mCurrentPage--;
                    }
                    // For code 2, the reply data itself is shown as the header text.
                    updateActivityHeaderTitle(restLoaderResponse.getData());
                    break;
            }
        }
    }

    /**
     * Stores the text and shows it in the activity's header slot 0.
     */
    private void updateActivityHeaderTitle(String headerText) {
        mHeaderText = headerText;

        mContext.updateHeaderText(0, headerText);
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    /**
     * Opens a consignment dialog whose buttons have no action, tagged with a string resource.
     */
    @Override
    public void onClicked(ConsignmentData consignment) {
        ConfirmationAwbNo consignmentDialog = ConfirmationAwbNo.newInstance(mContext,
                R.string.awd_title, R.string.logout_text,
                consignment,
                new ConfirmationAwbNo.FragmentActionCallbackListener() {
                    @Override
                    public void onClickPositiveButton() {

                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });

        consignmentDialog.show(getFragmentManager(),
                mContext.getResources().getString(R.string.awd_dialog_fragment));
    }
}
