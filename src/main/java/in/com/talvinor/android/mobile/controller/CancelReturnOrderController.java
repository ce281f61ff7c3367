/*
 * Drives the cancel and return flows for a single order over three REST calls: fetching the order
 * entries, asking for the refund amount, and submitting the request. Each public call takes an
 * isCancelled flag that picks the cancel or the return endpoint. Every answer comes back through
 * onReceiveResult, which maps the endpoint and response code to one of the MESSAGE_ constants sent
 * to the outbox handlers. The parsed order is kept here and read back through the no-argument
 * getOrderModel once MESSAGE_GET_ENTRIES_SUCCESS has arrived.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Bundle;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.order.OrderModel;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QuerySingleOrder;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelReturnOrderController extends Controller implements RESTLoaderObserver {

    /**
     * Null until an entries request succeeds; each later success replaces it, whichever of the
     * cancel or return endpoints answered.
     */
    private OrderModel mCancelReturnOrderModel;

    /**
     * Values 1 to 7 are distinct, so one handler can tell entries, refund and submit results
     * apart; only the entries network error and the refund success carry an object.
     */
    public static final int MESSAGE_GET_ENTRIES_SUCCESS = 1;
    public static final int MESSAGE_GET_ENTRIES_FAILURE = 2;
    public static final int MESSAGE_GET_ENTRIES_NETWORK_ERROR = 3;
    public static final int MESSAGE_GET_REFUND_SUCCESS = 4;
    public static final int MESSAGE_GET_REFUND_FAILURE = 5;
    public static final int MESSAGE_GET_SUBMIT_SUCCESS = 6;
    public static final int MESSAGE_GET_SUBMIT_FAILURE = 7;

    public CancelReturnOrderController() {

    }

    /**
     * Returns the model from the last successful entries response rather than making a request;
     * the overload below starts one.
     */
    public OrderModel getOrderModel() {
        return mCancelReturnOrderModel;
    }

    /**
     * The id goes into a QuerySingleOrder; isCancelled true selects the cancel entries endpoint,
     * false the return one.
     */
    public void getOrderModel(Activity context, String id, boolean isCancelled) {

        QuerySingleOrder query = new QuerySingleOrder();
        query.setOrderId(id);
        if(isCancelled) {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_CANCEL_ORDER_ENTRIES, query,
                            this,
                            false, false);
        } else {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_RETURN_ORDER_ENTRIES, query,
                            this,
                            false, false);
        }
    }

    /**
     * postData is passed unchanged as a string under the bundle key "jsOnData", the same key
     * submitCancelReturn uses.
     */
    public void getRefundAmount(Activity context, String postData, boolean isCancelled) {
        Bundle bundle = new Bundle();
        bundle.putString("jsOnData", postData);
        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);
        if(isCancelled) {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_CANCEL_REFUND_AMOUNT, query,
                            this,
                            true, false);
        } else {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_RETURN_REFUND_AMOUNT, query,
                            this,
                            true, false);
        }

    }

    /**
     * Builds the same bundle shape as getRefundAmount; only the two endpoints differ.
     */
    public void submitCancelReturn(Activity context, String postData, boolean isCancelled) {
        Bundle bundle = new Bundle();
        bundle.putString("jsOnData", postData);
        QueryBundle query = new QueryBundle();
        query.setBundle(bundle);
        if(isCancelled) {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_CANCEL_REFUND_SUBMIT, query,
                            this,
                            true, false);
        } else {
            RESTLoader
                    .execute(context, WebserviceMethodEnums.REQUEST_GET_RETURN_REFUND_SUBMIT, query,
                            this,
                            true, false);
        }

    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
                                WebserviceMethodEnums webserviceEnumMethod) {
        // Code 1 is handled as success and code 0 as failure; any other code falls to the last
        // branch.
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case REQUEST_GET_CANCEL_ORDER_ENTRIES:
                case REQUEST_GET_RETURN_ORDER_ENTRIES:
                    // Both entries endpoints parse into the same OrderModel, so the stored model
                    // does not record which flow produced it.
                    mCancelReturnOrderModel = JsonUtils
                            .fromJson(restLoaderResponse.getData(), OrderModel.class);
                    notifyOutboxHandlers(MESSAGE_GET_ENTRIES_SUCCESS, 0, 0, null);
                    break;
                case REQUEST_GET_CANCEL_REFUND_AMOUNT:
                case REQUEST_GET_RETURN_REFUND_AMOUNT:
                    try {
                        // The refund response is parsed as a JSON object and its "amount" value
                        // sent as a string, e.g. {"amount": 250} gives "250"; unparsable data
                        // becomes MESSAGE_GET_REFUND_FAILURE instead.
                        JSONObject jObject = new JSONObject(restLoaderResponse.getData());
                        if(jObject.has("amount")){
                            notifyOutboxHandlers(MESSAGE_GET_REFUND_SUCCESS, 0, 0, jObject.getString("amount"));
                        }
                    } catch (JSONException e) {
                        notifyOutboxHandlers(MESSAGE_GET_REFUND_FAILURE, 0, 0, null);
                    }
                    break;
                case REQUEST_GET_CANCEL_REFUND_SUBMIT:
                case REQUEST_GET_RETURN_REFUND_SUBMIT:
                    // Submit success carries no object and the response body is not read.
                    notifyOutboxHandlers(MESSAGE_GET_SUBMIT_SUCCESS, 0, 0, null);
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case REQUEST_GET_CANCEL_ORDER_ENTRIES:
                case REQUEST_GET_RETURN_ORDER_ENTRIES:
                    notifyOutboxHandlers(MESSAGE_GET_ENTRIES_FAILURE, 0, 0, null);
                    break;
                case REQUEST_GET_CANCEL_REFUND_AMOUNT:
                case REQUEST_GET_RETURN_REFUND_AMOUNT:
                    notifyOutboxHandlers(MESSAGE_GET_REFUND_FAILURE, 0, 0, null);
                    break;
                case REQUEST_GET_CANCEL_REFUND_SUBMIT:
                case REQUEST_GET_RETURN_REFUND_SUBMIT:
                    notifyOutboxHandlers(MESSAGE_GET_SUBMIT_FAILURE, 0, 0, null);
                    break;
            }

        } else {
            // Only the two entries endpoints report a network error here, with the response data
            // as the message object.
            switch (webserviceEnumMethod) {
                case REQUEST_GET_CANCEL_ORDER_ENTRIES:
                case REQUEST_GET_RETURN_ORDER_ENTRIES:
                    notifyOutboxHandlers(MESSAGE_GET_ENTRIES_NETWORK_ERROR, 0, 0,
                            restLoaderResponse.getData());
                    break;
            }

        }
    }

}
