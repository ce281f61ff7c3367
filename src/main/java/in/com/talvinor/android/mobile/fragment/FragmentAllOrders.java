/*
 * Shows the signed-in user's orders for a chosen sort as a paged list, and loads the next page
 * when the list is scrolled to its end. Choosing a sort through onSelectedSortBy clears the list
 * and requests page 0. getOrders sends a REST request for the current page and sort.
 * onReceiveResult reads the pagination, appends that page's orders to the model shared with the
 * adapter, and pushes a header text to the hosting MyOrdersActivity. The isLoading flag is shared
 * by the scroll listener, the posted runnable and the request path, and it stops scrolling from
 * starting another page while a request is pending. A failure reply is retried a fixed number of
 * times and then the user is logged out, and tapping an order opens its details as JSON.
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

public class FragmentAllOrders extends Fragment implements OrderListAdapter.OnOrderItemClickListener,
        RESTLoaderObserver {

    private static final String TAG = FragmentAllOrders.class.getName();
    private LinearLayout mLayoutHeader;
    private ListView mLvAllOrders;
    private TextView mTvEmptyList;
    private OrderListAdapter mOrderListAdapter;
    /**
     * Set true by getOrders and by the runnable, and cleared first thing in onReceiveResult for
     * every reply code; while it is true, scroll events post nothing.
     */
    private boolean isLoading = false;
    private ProgressBar mProgressBar;
    private String mHeaderText = StringUtils.EMPTY;
    /**
     * Zero-based page index; it is replaced by the server's current page on every successful
     * reply.
     */
    private int mCurrentPage = 0;
    /**
     * Starts at 1 so page 0 counts as available before any reply; afterwards it holds the server's
     * total, which may be 0.
     */
    private int mTotalPages = 1;
    /**
     * Stays null until onSelectedSortBy is called, and onActivityCreated loads nothing while it is
     * empty.
     */
    private String mCurrentSortBy;
    /**
     * Static, so the count of consecutive failure replies is shared by every instance and survives
     * a recreated fragment; it is reset on success and after logout.
     */
    private static int attemptForOrders;
    /**
     * With the counter starting at 0, failures 1 to 4 each retry (1 < 5 … 4 < 5), and the fifth
     * failure (5 < 5 is false) logs the user out.
     */
    private final static int totalNumOfRefreshAttempt = 5;
    /**
     * Backing list handed to the adapter, so pages are appended here in order and shown after
     * notifyDataSetChanged; it is cleared on a sort change.
     */
    List<GroupedCartOrder> mModel = new ArrayList<>();
    private MyOrdersActivity mContext;

    /**
     * Only inflates the layout and keeps view references; the adapter is attached in
     * onActivityCreated because it needs the host activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_orderlist, container, false);
        mLayoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
        mLvAllOrders = (ListView) view.findViewById(R.id.lvOrders);
        mProgressBar = (ProgressBar) view.findViewById(R.id.miniProgressBar);
        mTvEmptyList = (TextView) view.findViewById(R.id.tvEmptyList);
        mTvEmptyList.setText(R.string.label_no_all_order);
        return view;
    }

    private Handler mHandler = new Handler();
    /**
     * Runs on the main thread after being posted, so it checks isLoading again before claiming it;
     * fetchMoreOrders then sends a request only if a next page exists.
     */
    private Runnable mRunnableTask = new Runnable() {
        @Override
        public void run() {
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
            // Conditionally we are fetching more order only when last-visible-within-the-list item comes to the last
            // item.
            final int lastItem = firstVisibleItem + visibleItemCount;   // last within the view
            // Holds when the last row is on screen, for example first 12 + visible 8 == total 20;
            // it also holds for an empty list (0 + 0 == 0).
            if (lastItem == totalItemCount) {                           // last within list
                if (!isLoading) {
                    mHandler.post(mRunnableTask);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MyOrdersActivity: this cast and the header updates depend on it.
        mContext = (MyOrdersActivity) getActivity();

        // The adapter wraps mModel itself, so rows added to or removed from the list show up
        // without building a new adapter.
        mOrderListAdapter = new OrderListAdapter(mContext.getApplicationContext(), mModel, this);
        mLvAllOrders.setAdapter(mOrderListAdapter);
        mLvAllOrders.setOnScrollListener(listViewScrollListener);
        Logger.logMessage(TAG, "onActivityCreated CALLED ----");

        if (StringUtils.isEmpty(mCurrentSortBy)) {
            Logger.logMessage(TAG, "But since soryBy value is null, hence returning without loading orders ....... ");
        } else {
            getOrders();
        }
    }

    /**
     * Calling again with the same sort does nothing. A different sort resets the list and page and
     * requests page 0. The adapter is null if this runs before onActivityCreated, which only shows
     * a toast.
     */
    public void onSelectedSortBy(String sortBy) {
        Logger.logMessage(TAG, "OnSelectedSortByCalled -> " + sortBy);

        if (mCurrentSortBy == null || !mCurrentSortBy.equals(sortBy)) {
            mCurrentSortBy = sortBy;

            // Sort filter changed, so clearing the current order list data
            mModel.clear();
            // New sort order starts again from the first page
            mCurrentPage = 0;
            if (mOrderListAdapter != null) {
                mOrderListAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(Hybris.getAppContext(), "Error !");
            }
            getOrders();
        }
    }

    /**
     * Example: page 0 of 3 moves to page 1 and requests it; on page 2 of 3, 3 < 3 is false and
     * nothing is sent.
     */
    private void fetchMoreOrders() {
        if (mCurrentPage + 1 < mTotalPages) {
            mCurrentPage++;
            getOrders();
        }
    }

    /**
     * Requests the page numbered mCurrentPage of orders of every status, using the fixed page size
     * and the current sort, and shows the progress bar until a reply arrives. When the user is not
     * logged in, no request is made and isLoading is left unchanged.
     */
    private void getOrders() {
        if (Hybris.isUserLoggedIn()) {
            Logger.logMessage(TAG, "getOrders Called ");
            Logger.logMessage(TAG, "Making call to fetch sort <- " + mCurrentSortBy + " -> orders");
            showProgress(true);
            // Set for every request, so an emptied list cannot start the next page alongside it
            isLoading = true;
            QueryOrder query = new QueryOrder();
            query.setStatuses("allOrders");
            query.setCurrentPage(mCurrentPage);
            query.setPageSize(AppConstants.QUERY_PAGE_SIZE);
            query.setSort(mCurrentSortBy);
            // A reply that comes back after the sort has changed is dropped: the new sort's own
            // request is on its way.
            final String requestedSortBy = mCurrentSortBy;
            RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_ORDERS, query, new RESTLoaderObserver() {
                @Override
                public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
                    // StringUtils.equals also counts two nulls as equal, so a request sent with no
                    // sort is still delivered while none has been chosen.
                    if (StringUtils.equals(requestedSortBy, mCurrentSortBy)) {
                        FragmentAllOrders.this.onReceiveResult(restLoaderResponse, webserviceEnumMethod);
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
        if (mTotalPages != 0) {
            // set text
            updateActivityHeaderTitle(getString(R.string.generic_n_of_m_results_page,
                    mCurrentPage + 1, mTotalPages));

            // show ListView
            mTvEmptyList.setVisibility(View.GONE);
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLvAllOrders.setVisibility(View.VISIBLE);
        } else {
            updateActivityHeaderTitle(getString(R.string.no_orders));

            // show proper textview
            mTvEmptyList.setVisibility(View.VISIBLE);
            mLayoutHeader.setVisibility(View.GONE);
            mLvAllOrders.setVisibility(View.GONE);
        }

        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderItemClick(int position) {
        Intent intent = new Intent(mContext.getApplicationContext(), OrderDetailsActivity.class);
        // The position indexes mModel directly, so the adapter's rows must stay in the same order
        // as mModel.
        CartOrder cartOrder = mModel.get(position).getOrderData();
        String orderJson = JsonUtils.toJson(cartOrder);
        intent.putExtra("cart_order_json", orderJson);
        mContext.startActivity(intent);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        // Cleared before the reply code is checked, so any reply, including an error, lets the
        // next scroll request a page.
        isLoading = false;
        // Success CallBack
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS:
                    /**
                     * Received Successfully Orders' List
                     */
                    attemptForOrders = 0;
                    showProgress(false);
                    String responseData = restLoaderResponse.getData();
                    CartOrdersList cartOrdersList = JsonUtils.fromJson(responseData, CartOrdersList.class);
                    if (cartOrdersList != null) {
                        Pagination pagination = cartOrdersList.getPagination();
                        if (pagination != null) {
                            // The page counters follow the server, so the next fetchMoreOrders
                            // counts from the page the server says it sent.
                            mCurrentPage = pagination.getCurrentPage();
                            mTotalPages = pagination.getTotalPages();
                            String headerString = null;
                            // The adapter count is read before this page's orders are added.
                            // Example with 45 results and page size 20: on page 0 the count is 0,
                            // and (0+1)*20 = 20 is not > 45, so the header is "20 of 45". On page
                            // 2 the count is 40, and 60 > 45, so the header is "45 orders".
                            if (pagination.getTotalResults() == 0) {
                                headerString = getString(R.string.label_no_all_order);
                            } else if (pagination.getTotalResults() == 1) {
                                headerString = getString(R.string.label_one_order);
                            } else if (pagination.getTotalResults() != mOrderListAdapter.getCount()
                                    && pagination.getPageSize() < pagination.getTotalResults()) {
                                if ((pagination.getCurrentPage() + 1) * pagination.getPageSize()
                                        > pagination.getTotalResults()) {
                                    headerString = getString(R.string.label_n_orders, pagination.getTotalResults());
                                } else {
                                    headerString = getString(R.string.label_n_of_m_orders,
                                            String.valueOf((pagination.getCurrentPage() + 1) * pagination.getPageSize()),
                                            pagination.getTotalResults());
                                }
                            } else {
                                // Reached when every result is already in the list or all results
                                // fit in one page.
                                headerString = getString(R.string.label_n_orders, pagination.getTotalResults());
                            }

                            // A server total of 0 pages hides the list and header and shows the
                            // empty message instead.
                            if (mTotalPages != 0) {
                                // show ListView
                                mTvEmptyList.setVisibility(View.GONE);
                                mLayoutHeader.setVisibility(View.VISIBLE);
                                mLvAllOrders.setVisibility(View.VISIBLE);
                            } else {
                                // show empty message
                                mTvEmptyList.setVisibility(View.VISIBLE);
                                mLayoutHeader.setVisibility(View.GONE);
                                mLvAllOrders.setVisibility(View.GONE);
                            }
                            updateActivityHeaderTitle(headerString);
                            // Added after the header is built, so the count check above sees only
                            // earlier pages.
                            mModel.addAll(cartOrdersList.getOrders());
                            mOrderListAdapter.notifyDataSetChanged();
                        } else {
                            // pagination is not getting as part of response json
                            updateActivityHeaderTitle(getString(R.string.label_server_error));
                        }
                    } else {
                        /**
                         * Getting Null As Response Data
                         */
                        updateActivityHeaderTitle(getString(R.string.label_server_error));
                    }
                    break;
            }
            // Fail CallBack
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS:
                    // Each failure re-sends the same page and sort through getOrders, which sets
                    // isLoading again.
                    attemptForOrders++;
                    if (attemptForOrders < totalNumOfRefreshAttempt) {
                        // retry
                        getOrders();
                    } else {
                        showProgress(false);
                        ((MyOrdersActivity) getActivity()).logoutUser();
                        attemptForOrders = 0;
                    }
                    break;
            }
            // Error CallBack
        } else if (restLoaderResponse.getCode() == 2) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ORDERS:
                    // The page that could not be fetched is asked for again on the next scroll.
                    if (mCurrentPage > 0) {
                        // Example: a request for page 2 fails, so mCurrentPage goes back to 1 and
                        // the next scroll asks for page 2 again; on page 0 it stays at 0.
                        mCurrentPage--;
                    }
                    // The reply's data text is shown as the header.
                    updateActivityHeaderTitle(restLoaderResponse.getData());
                    break;
            }
        }
    }

    /**
     * Keeps the text so getHeaderText can return it later, and pushes it to the activity's header
     * slot 1.
     */
    private void updateActivityHeaderTitle(String headerText) {
        this.mHeaderText = headerText;
        mContext.updateHeaderText(1, headerText);
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    @Override
    public void onClicked(ConsignmentData consignment) {
        // Shows the consignment in a dialog whose two buttons do nothing here, tagged with a
        // string resource.
        ConfirmationAwbNo consignmentDialog = ConfirmationAwbNo.newInstance(mContext, R.string.awd_title,
                R.string.logout_text, consignment, new ConfirmationAwbNo.FragmentActionCallbackListener() {
                    @Override
                    public void onClickPositiveButton() {
                    }

                    @Override
                    public void onClickNegativeButton() {
                    }
                });
        consignmentDialog.show(getFragmentManager(), mContext.getResources().getString(R.string.awd_dialog_fragment));
    }
}
