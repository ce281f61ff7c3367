/*
 * Sends three requests that take no query (home page, global categories, colour swatches), each
 * with this controller as the RESTLoader observer. Each answer's code is turned into one of three
 * messages for that request, and the answer text goes to every outbox handler. Any other request
 * falls through to ProductListController's handling.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;

/**
 * Fetches what the home screen caches: the home page, the global categories and the colour
 * swatches. Each answer goes out with its JSON as obj; the search suggestions are those of
 * {@link ProductListController}.
 */
public class MainCategoriesListController extends ProductListController {

    public static final int MESSAGE_HOME_PAGE = 3;
    public static final int MESSAGE_HOME_PAGE_NETWORK_ERROR = 4;
    public static final int MESSAGE_HOME_PAGE_SERVER_ERROR = 5;
    public static final int MESSAGE_CATEGORIES = 6;
    public static final int MESSAGE_CATEGORIES_NETWORK_ERROR = 7;
    public static final int MESSAGE_CATEGORIES_SERVER_ERROR = 8;
    public static final int MESSAGE_COLOR_SWATCHES = 11;
    public static final int MESSAGE_COLOR_SWATCHES_NETWORK_ERROR = 12;
    public static final int MESSAGE_COLOR_SWATCHES_SERVER_ERROR = 13;

    /**
     * Like its superclass, it starts with no context, so each request method takes the Activity to
     * run with.
     */
    public MainCategoriesListController() {
        super();
    }

    public void getHomePageData(Activity context) {
        RESTLoader.execute(context, WebserviceMethodEnums.REQUEST_HOME_PAGE, null, this, false, false);
    }

    public void getCategoryData(Activity context) {
        RESTLoader.execute(context, WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES, null, this, false, false);
    }

    public void getColorSwatchesData(Activity context) {
        RESTLoader.execute(context, WebserviceMethodEnums.REQUEST_COLOR_SWATCHES, null, this, false, false);
    }

    /**
     * Code 1 sends the JSON, code 2 the network error text and code 0 the server's error text as
     * obj. Other requests are the search suggestions.
     */
    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
                                WebserviceMethodEnums webserviceEnumMethod) {
        // Read once because the same text is sent as obj on success and on either kind of failure.
        String data = restLoaderResponse.getData();
        switch (webserviceEnumMethod) {
            case REQUEST_HOME_PAGE:
                notifyResult(restLoaderResponse.getCode(), data, MESSAGE_HOME_PAGE,
                        MESSAGE_HOME_PAGE_NETWORK_ERROR, MESSAGE_HOME_PAGE_SERVER_ERROR);
                break;
            case REQUEST_GLOBAL_CATEGORIES:
                notifyResult(restLoaderResponse.getCode(), data, MESSAGE_CATEGORIES,
                        MESSAGE_CATEGORIES_NETWORK_ERROR, MESSAGE_CATEGORIES_SERVER_ERROR);
                break;
            case REQUEST_COLOR_SWATCHES:
                notifyResult(restLoaderResponse.getCode(), data, MESSAGE_COLOR_SWATCHES,
                        MESSAGE_COLOR_SWATCHES_NETWORK_ERROR, MESSAGE_COLOR_SWATCHES_SERVER_ERROR);
                break;
            // Requests not named above, such as the spelling suggestions, are handled by
            // ProductListController.
            default:
                super.onReceiveResult(restLoaderResponse, webserviceEnumMethod);
                break;
        }
    }

    /**
     * Only code 1 counts as data and only code 2 as a network error; 0 and any other code become
     * the server-error message. For example, code 2 on REQUEST_GLOBAL_CATEGORIES posts
     * MESSAGE_CATEGORIES_NETWORK_ERROR (7) with the error text. AddressListController, by
     * contrast, treats codes other than 0 and 1 as network errors.
     */
    private void notifyResult(int code, String data, int messageData, int messageNetworkError,
                              int messageServerError) {
        if (code == 1) {
            notifyOutboxHandlers(messageData, 0, 0, data);
        } else if (code == 2) {
            notifyOutboxHandlers(messageNetworkError, 0, 0, data);
        } else {
            notifyOutboxHandlers(messageServerError, 0, 0, data);
        }
    }
}
