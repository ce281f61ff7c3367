/*
 * Runs a paged order loader fixed to the METHOD_GET_ORDERS web service. loadOrders builds a query
 * from status, sort and the current page index, and RESTLoader runs it. onReceiveResult then
 * parses the reply, updates the page counters and the order list, and notifies outbox handlers
 * with one of the MESSAGE codes. The list and page fields persist across calls, so
 * incrementPageIndex followed by loadOrders fetches the next page and appends it.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;

import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.Pagination;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrdersList;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.GroupedCartOrder;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryOrder;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListControllerTest extends Controller implements RESTLoaderObserver {

    /**
     * MESSAGE model data is fetched successfully
     */
    public static final int MESSAGE_MODEL_UPDATED = 0x01;

    /**
     * MESSAGE  network error occurs
     */

    public static final int MESSAGE_NETWORK_ERROR = 0x02;

    /**
     * MESSAGE  server error occurs
     */

    public static final int MESSAGE_SERVER_ERROR = 0x03;



    //paging fields
    private Integer mCurrentPage = 0;
    /**
     * Stays 1 until a response with pagination sets it; the index above starts at 0.
     */
    private Integer mTotalPages = 1;

    private List<GroupedCartOrder> mModel;
    private Activity mContext;

    public OrderListControllerTest(Activity mContext) {
        this.mModel = new ArrayList<GroupedCartOrder>();
        this.mContext = mContext;
    }

    public List<GroupedCartOrder> getModel() {
        return mModel;
    }

    /**
     * Adds 1 to the zero-based index, so an index of 0 reads as page 1.
     */
    public int getCurrentPage() {
        //one-based page number
        return mCurrentPage + 1;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    /**
     * Only changes the index used by the next loadOrders; a successful reply can overwrite it with
     * the server's page.
     */
    public void incrementPageIndex() {
        mCurrentPage+=1;
    }

    public void loadOrders(String status, String sortBy) {
        QueryOrder query = new QueryOrder();
        query.setStatuses(status);
        query.setCurrentPage(mCurrentPage);
        query.setPageSize(AppConstants.QUERY_PAGE_SIZE);
        query.setSort(sortBy);
        // The method type is fixed here, so onReceiveResult needs only the METHOD_GET_ORDERS case.
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_ORDERS, query, this, true /*show progressbar*/, false);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse mLoaderResponse, WebserviceMethodEnums mOrdersMethodType) {
        //on success
        if (mLoaderResponse.getCode() == 1) {
            // Responses for other method types, and codes other than 0, 1 and 2, are ignored
            // without a message.
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                    CartOrdersList ordersList;
                    ordersList = JsonUtils.fromJson(mLoaderResponse.getData(), CartOrdersList.class);
                    Pagination pagination = ordersList.getPagination();
                    if (pagination != null) {
                        mCurrentPage = pagination.getCurrentPage();
                        mTotalPages = pagination.getTotalPages();
                    }

                    // An index under 1 marks the first page, so the old orders are cleared: a
                    // reply reporting page 0 rebuilds the list, while one reporting page 3 appends
                    // to it.
                    if(mCurrentPage < 1)
                        mModel.clear();

                      /*add the fetched orders to the list*/
                    mModel.addAll(ordersList.getOrders());

                    notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0,0,null);
                    break;
            }
            //server error
        } else if (mLoaderResponse.getCode() == 0) {
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                    notifyOutboxHandlers(MESSAGE_SERVER_ERROR, 0,0, null);
                    break;
            }

            //network error
        } else if (mLoaderResponse.getCode() == 2) {
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                    // The response text is passed to handlers as the message object; the
                    // server-error case above passes null.
                    notifyOutboxHandlers(MESSAGE_NETWORK_ERROR, 0,0, mLoaderResponse.getData());
                    break;
            }

        }

    }

}
