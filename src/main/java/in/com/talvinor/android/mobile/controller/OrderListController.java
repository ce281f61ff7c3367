/*
 * Loads a customer's orders one page at a time through RESTLoader and keeps them in one growing
 * list. A caller moves the page with incrementPageIndex and then calls loadOrders. The result
 * arrives asynchronously in onReceiveResult, which parses the JSON, takes the page numbers the
 * server reports, replaces or extends the list, and tells outbox handlers which of the three
 * MESSAGE codes applies. The page counters and the list are shared between these calls, so a
 * request asks for whatever page mCurrentPage holds when loadOrders runs.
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

public class OrderListController extends Controller implements RESTLoaderObserver {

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
     * Total page count from the last response that carried pagination; it starts at 1, so before
     * any load a caller sees one page, and the index above starts at 0.
     */
    private Integer mTotalPages = 1;

    private List<GroupedCartOrder> mModel;
    private Activity mContext;

    public OrderListController(Activity mContext) {
        this.mModel = new ArrayList<GroupedCartOrder>();
        this.mContext = mContext;
    }

    public List<GroupedCartOrder> getModel() {
        return mModel;
    }

    /**
     * Converts the zero-based index to a one-based number: an index of 0 reports page 1, and after
     * the server reports page 2 this returns 3.
     */
    public int getCurrentPage() {
        //one-based page number
        return mCurrentPage + 1;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    /**
     * Only moves the counter; the next page is requested when loadOrders is called afterwards, and
     * a later reply may overwrite the value with the server's own page number.
     */
    public void incrementPageIndex() {
        mCurrentPage+=1;
    }

    public void loadOrders(WebserviceMethodEnums mOrdersMethodType, String status, String sortBy) {
        QueryOrder query = new QueryOrder();
        query.setStatuses(status);
        query.setCurrentPage(mCurrentPage);
        query.setPageSize(AppConstants.QUERY_PAGE_SIZE);
        query.setSort(sortBy);
        // The reply does not come back here but through onReceiveResult on this object, which is
        // passed in as the observer.
        RESTLoader.execute(mContext, mOrdersMethodType, query, this, true /*show progressbar*/, false);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse mLoaderResponse, WebserviceMethodEnums mOrdersMethodType) {
        //on success
        if (mLoaderResponse.getCode() == 1) {
            // Only the two order methods are handled; a response for any other method type, or a
            // code other than 0, 1 or 2, sends no message.
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                case METHOD_GET_ORDERS_RECENT:
                    CartOrdersList ordersList;
                    ordersList = JsonUtils.fromJson(mLoaderResponse.getData(), CartOrdersList.class);
                    Pagination pagination = ordersList.getPagination();
                    if (pagination != null) {
                        mCurrentPage = pagination.getCurrentPage();
                        mTotalPages = pagination.getTotalPages();
                    }

                    // A page index below 1 means the first page was fetched, so earlier orders are
                    // dropped before adding: a reply with page 0 rebuilds the list, while page 2
                    // appends to it. If the reply had no pagination, the previous index decides.
                    if(mCurrentPage < 1)
                        mModel.clear();

                      /*add the fetched orders to the list*/
                    mModel.addAll(ordersList.getOrders());

                    // Handlers get no payload here; they read the list through getModel.
                    notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0,0,null);
                    break;
            }
            //server error
        } else if (mLoaderResponse.getCode() == 0) {
            // A server error carries no data, while the network case below passes the response
            // text as the message object.
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                case METHOD_GET_ORDERS_RECENT:
                    notifyOutboxHandlers(MESSAGE_SERVER_ERROR, 0,0, null);
                    break;
            }

            //network error
        } else if (mLoaderResponse.getCode() == 2) {
            switch (mOrdersMethodType) {
                case METHOD_GET_ORDERS:
                case METHOD_GET_ORDERS_RECENT:
                    notifyOutboxHandlers(MESSAGE_NETWORK_ERROR, 0,0, mLoaderResponse.getData());
                    break;
            }

        }

    }

}
