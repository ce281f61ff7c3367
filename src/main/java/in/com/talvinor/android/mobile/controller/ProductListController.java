package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Bundle;

import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductList;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

/**
 * Search suggestions of the search screen: previous searches that start with the text typed,
 * sorted, then the server's spelling suggestions (message MESSAGE_SEARCH_SUGGESTIONS = 2). The
 * same work as the search half of {@link CategoryLandingPageController}, for a screen that gives
 * its Activity with each request.
 */
public class ProductListController extends CategoryLandingPageController {

    public ProductListController() {
        super(null);
    }

    public void getSpellingSuggestions(Activity context, String query) {
        mContext = context;
        getSpellingSuggestions(query);
    }

    /**
     * MESSAGE a page of the product search arrived; obj is its ProductList. Errors come as 77
     * with the message as obj.
     */
    public static final int MESSAGE_PRODUCTS_UPDATED = 3;

    /**
     * Requests one page (from 0, AppConstants.QUERY_PAGE_SIZE products) of the product search for
     * a search text or a category code. facets is e.g. "Color:Blue,Size:M" and sort a sort's
     * name; null parameters are not sent. The first page shows the progress dialog, later pages
     * only the list's footer.
     */
    public void getProducts(Activity context, String queryText, String categoryCode, String facets,
                            String sort, int currentPage) {
        Bundle bundle = new Bundle();
        bundle.putString("queryText", queryText);
        bundle.putString("categoryCode", categoryCode);
        bundle.putString("facets", facets);
        bundle.putString("sort", sort);
        bundle.putInt("currentPage", currentPage);
        bundle.putInt("pageSize", AppConstants.QUERY_PAGE_SIZE);
        QueryBundle queryBundle = new QueryBundle();
        queryBundle.setBundle(bundle);
        // A separate observer, so the suggestion results above go on to onReceiveResult alone.
        RESTLoader.execute(context, WebserviceMethodEnums.METHOD_GET_PRODUCTS, queryBundle, new RESTLoaderObserver() {
            @Override
            public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
                ProductList productList = restLoaderResponse.getCode() == 1
                        ? JsonUtils.fromJson(restLoaderResponse.getData(), ProductList.class) : null;
                if (productList != null) {
                    // The list shows the listing images, which are picked out of the images.
                    for (Product product : productList.getProducts()) {
                        product.populateThumnail();
                        product.populateProductListing();
                    }
                    notifyOutboxHandlers(MESSAGE_PRODUCTS_UPDATED, 0, 0, productList);
                } else {
                    notifyOutboxHandlers(77, 0, 0, restLoaderResponse.getData());
                }
            }
        }, currentPage == 0, false);
    }
}
