/*
 * Finds stores through RESTLoader and records the store the user picks. The search goes by the
 * device's location when one is given, or by a plain query otherwise. getStores must run first,
 * because it saves the query and Activity that setStoreId and onReceiveResult later reuse. Results
 * arrive in onReceiveResult, which tells the store-setting request apart from the store searches
 * by method type, appends found stores to the model, copies paging totals into the saved query,
 * and notifies outbox handlers.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.location.Location;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.model.store.Store;
import in.com.talvinor.androidsdk.mobilesdk.model.store.StoresList;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryStore;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PickInStoreController extends Controller implements RESTLoaderObserver {

    /**
     * MESSAGE model data is fetched successfully
     */
    public static final int MESSAGE_MODEL_UPDATED = 0x01;

    /**
     * MESSAGE store was set for the operation
     */
    public static final int MESSAGE_STORE_ID_SET_SUCCESS = 0x04;

    /**
     * MESSAGE location data was successfully retrieved
     */
    public static final int MESSAGE_GEOLOCATION_SUCCESS = 0x02;

    /**
     * MESSAGE  geolocation error occurs
     */

    public static final int MESSAGE_GEOLOCATION_ERROR = 0x03;


    /**
     * MODEL object used for controller
     */
    private List<Store> model = new ArrayList<Store>();
    /**
     * Set by setStoreId before its request is sent, so it holds the choice even if that request
     * fails.
     */
    private Store mSelectedStore;
    private Product mProduct;
    /**
     * Kept from the last getStores call so that paging totals from a reply can be written back
     * into it.
     */
    private QueryStore query;
    private Activity mContext;



    /**
     * Gets the product
     *
     * @return product
     */

    public Product getProduct() {
        return mProduct;
    }

    /**
     * Gets the MODEL
     *
     * @return model
     */

    public List<Store> getModel() {
        return model;
    }

    public Store getSelectedStore() {
        return mSelectedStore;
    }

    /**
     * With a location, its coordinates go into the query and the location endpoint is used.
     * Without one, a non-null query goes to the plain stores endpoint, and with neither nothing is
     * sent. The query must be non-null whenever a location is given, since its setters are called.
     */
    public void getStores(QueryStore query, Location mLocation, Activity parent, String productCode)
    {
        this.query = query;
        mContext = parent;
        if(mLocation != null)
        {
            query.setLongitude(mLocation.getLongitude());
            query.setLatitude(mLocation.getLatitude());
            RESTLoader.execute(parent, WebserviceMethodEnums.METHOD_STORES_FROM_LOCATION, query, this, true, false);
        }
        else if(query != null)
        {
            RESTLoader.execute(parent, WebserviceMethodEnums.METHOD_STORES, query, this, true, false);

        }
    }

    /**
     * The store must not be null, since its name is read. The request goes out only when the name
     * is present, and it uses the Activity saved by the last getStores call.
     */
    public void setStoreId(Store mSelectedStore)
    {
        this.mSelectedStore = mSelectedStore;
        if(mSelectedStore.getName() != null)
        {
            QueryStore mQuery = new QueryStore();
            mQuery.setQueryText(mSelectedStore.getName());
            RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_STORES_ID_SET, mQuery, this, false, true);
        }
    }


    @Override
    public void onReceiveResult(RESTLoaderResponse result, WebserviceMethodEnums id)
    {
        // The store-setting reply is picked out by method type; both store search endpoints share
        // the else branch.
        if(id == WebserviceMethodEnums.METHOD_STORES_ID_SET)
        {
            if(result.getCode() == 1)
            {
                result.getData();
                notifyOutboxHandlers(MESSAGE_STORE_ID_SET_SUCCESS, 0,0,null);
                //server error
            } else if (result.getCode() == 0) {
                // The server's error text goes out as a network error's does: the store is not set.
                notifyOutboxHandlers(77, 0,0, result.getData());

                //network error
            } else if (result.getCode() == 2) {
                // Sends the same code 77 as the server-error branch above, with the response text
                // as the message object.
                notifyOutboxHandlers(77, 0,0, result.getData());

            }
        }
        else {
            //on success
            if (result.getCode() == 1) {
                String jsonResult = result.getData();
                StoresList mStores = JsonUtils.fromJson(jsonResult, StoresList.class);
                // Totals are written into the saved query only when the reply carries pagination;
                // otherwise the query keeps its previous values.
                if(mStores.getPagination() != null)
                {
                    query.setTotalPages(mStores.getPagination().getTotalPages());
                    query.setTotalResults(mStores.getPagination().getTotalResults());
                }
                // Stores are appended and nothing in this class clears the list, so repeated
                // searches accumulate in the model.
                model.addAll(mStores.getStores());
                notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0,0,null);
                //server error
            } else if (result.getCode() == 0) {
                // A server error sends the same message as success without touching the model, so
                // handlers find the list unchanged.
                notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0,0, null);

                //network error
            } else if (result.getCode() == 2) {
                notifyOutboxHandlers(77, 0,0, result.getData());

            }
        }
    }
}
