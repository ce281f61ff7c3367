package in.com.talvinor.android.mobile.controller;

import android.app.Activity;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.ServiceabilityResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryAddress;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's address book: loads it into the model list given at construction (the list
 * the screen's adapter shows), sets the default and the cart's delivery address, deletes, and
 * checks whether the cart can be delivered to a PIN code.
 */
public class AddressListController extends Controller implements RESTLoaderObserver {

    /**
     * MESSAGE the model holds the addresses
     */
    public static final int MESSAGE_MODEL_UPDATED = 1;
    /**
     * MESSAGE the cart's delivery address is set; obj is the cart JSON
     */
    public static final int MESSAGE_DELIVERY_ADDRESS_SET = 2;
    /**
     * MESSAGE loading the addresses, checking or setting the delivery address failed; obj is the
     * server's error text
     */
    public static final int MESSAGE_SERVER_ERROR = 3;
    /**
     * MESSAGE setting the default address or deleting one failed; obj is the server's error text
     */
    public static final int MESSAGE_UPDATE_ERROR = 5;
    public static final int MESSAGE_SERVICEABLE = 6;
    public static final int MESSAGE_NOT_SERVICEABLE = 7;
    /**
     * MESSAGE the server could not be reached; obj is the error text
     */
    public static final int MESSAGE_NETWORK_ERROR = 9;

    private ArrayList<CartDeliveryAddress> model;
    private Activity mContext;

    public AddressListController(ArrayList<CartDeliveryAddress> model, Activity context) {
        this.model = model;
        mContext = context;
    }

    public List<CartDeliveryAddress> getModel() {
        return model;
    }

    public void getAddresses() {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_GET_ADDRESSES, null, this, false, false);
    }

    public void setDefaultAddress(String addressId) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_SET_DEFAULT_ADDRESS, addressQuery(addressId),
                this, false, false);
    }

    public void deleteAddress(String addressId) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_DELETE_ADDRESS, addressQuery(addressId),
                this, false, false);
    }

    public void setDeliveryAddress(String addressId) {
        RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_SET_DELIVERY_ADDRESS, addressQuery(addressId),
                this, false, false);
    }

    public void checkCartAvailability(String postalCode, String countryIsoCode) {
        QueryBundle query = new QueryBundle();
        query.setPinCode(postalCode);
        query.setIsoCode(countryIsoCode);
        RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_IS_SERVICEABLE, query, this, false, false);
    }

    private QueryAddress addressQuery(String addressId) {
        QueryAddress query = new QueryAddress();
        query.setAddressId(addressId);
        return query;
    }

    /**
     * Setting the default address and deleting one answer the addresses left, like loading them.
     */
    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        String data = restLoaderResponse.getData();
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case METHOD_GET_ADDRESSES:
                case METHOD_SET_DEFAULT_ADDRESS:
                case METHOD_DELETE_ADDRESS:
                    List<CartDeliveryAddress> addresses = JsonUtils.fromJsonList(data, "addresses",
                            CartDeliveryAddress.class);
                    model.clear();
                    if (addresses != null) {
                        model.addAll(addresses);
                    }
                    notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0, 0, null);
                    break;
                case METHOD_SET_DELIVERY_ADDRESS:
                    notifyOutboxHandlers(MESSAGE_DELIVERY_ADDRESS_SET, 0, 0, data);
                    break;
                case REQUEST_IS_SERVICEABLE:
                    ServiceabilityResponse serviceability = JsonUtils.fromJson(data, ServiceabilityResponse.class);
                    if (serviceability != null && serviceability.isServiceable()) {
                        notifyOutboxHandlers(MESSAGE_SERVICEABLE, 0, 0, null);
                    } else {
                        notifyOutboxHandlers(MESSAGE_NOT_SERVICEABLE, 0, 0, null);
                    }
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case METHOD_SET_DEFAULT_ADDRESS:
                case METHOD_DELETE_ADDRESS:
                    notifyOutboxHandlers(MESSAGE_UPDATE_ERROR, 0, 0, data);
                    break;
                default:
                    notifyOutboxHandlers(MESSAGE_SERVER_ERROR, 0, 0, data);
                    break;
            }
        } else {
            notifyOutboxHandlers(MESSAGE_NETWORK_ERROR, 0, 0, data);
        }
    }
}
