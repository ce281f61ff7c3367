/*
 * Shows the user's wishlist and lets its rows be removed or added to the cart. onCreate requests
 * the wishlist, and the adapter shows mEntries, which every wishlist answer refills in place. The
 * adapter reports row buttons back through OnEditWishListProductListener, and each resulting
 * request, with this activity as observer, lands in onReceiveResult, which dispatches by method. A
 * remove answer redraws the list, while an add-to-cart answer shows a stock message and then
 * requests the cart status, whose answer updates the menu's cart count.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.WishListAdapter;
import in.com.talvinor.android.mobile.listener.OnEditWishListProductListener;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.ServerResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.WishListDataList;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartStatus;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductStockLevelStatus;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The signed-in user's wishlist. A row opens its product; its buttons remove it from the wishlist
 * or add one of it to the cart.
 */
public class WishListActivity extends BaseActivity
        implements RESTLoaderObserver, OnEditWishListProductListener {

    private ListView mLvWishList;
    private View mTvEmptyWishList;
    private WishListAdapter mAdapter;
    /**
     * The list the adapter shows; replaced in place by every wishlist answer.
     */
    private final ArrayList<CartEntry> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_list);

        mTvEmptyWishList = findViewById(R.id.tv_empty_wishlist);
        mLvWishList = (ListView) findViewById(R.id.wish_list);
        // The adapter gets mEntries itself and this activity as its edit listener. Because the
        // field is final and only cleared and refilled, notifyDataSetChanged is enough to refresh
        // the rows.
        mAdapter = new WishListAdapter(this, mEntries, this);
        mLvWishList.setAdapter(mAdapter);
        mLvWishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mEntries directly, as the list adds no header rows.
                launchProductDetailActivity(mEntries.get(position).getProduct().getCode());
            }
        });

        // Sent with no query parameters.
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_WISHLIST, null, this, true, false);
    }

    @Override
    public void onDeleteCartProduct(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("productCode", mEntries.get(position).getProduct().getCode());
        QueryBundle queryBundle = new QueryBundle();
        queryBundle.setBundle(bundle);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_REMOVE_FROM_WISHLIST, queryBundle, this, true, false);
    }

    @Override
    public void onAddToCartProduct(String productCode) {
        QueryCart queryCart = new QueryCart();
        queryCart.setProductCode(productCode);
        queryCart.setQuantity(1);
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, queryCart, this, true, false);
    }

    /**
     * Shows the entries of the first wishlist of the answer, or the empty text.
     */
    private void showWishList(String json) {
        // If the answer parses to null or holds no wishlists, mEntries stays empty and the empty
        // text shows. If it holds two wishlists, only the first one's entries are listed.
        WishListDataList wishLists = JsonUtils.fromJson(json, WishListDataList.class);
        mEntries.clear();
        if (wishLists != null && wishLists.getWhislists() != null && !wishLists.getWhislists().isEmpty()) {
            mEntries.addAll(wishLists.getWhislists().get(0).getEntries());
        }
        mAdapter.notifyDataSetChanged();
        mTvEmptyWishList.setVisibility(mEntries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse response, WebserviceMethodEnums webserviceEnumMethod) {
        // A failure from any of the four requests shows the response text and skips the dispatch
        // below; only code 1 is treated as success.
        if (response.getCode() != 1) {
            ToastUtils.showToast(this, response.getData());
            return;
        }
        switch (webserviceEnumMethod) {
            case METHOD_GET_WISHLIST:
                showWishList(response.getData());
                break;

            case METHOD_REMOVE_FROM_WISHLIST:
                // The answer carries the message and the wishlist left.
                ToastUtils.showToast(this, JsonUtils.fromJson(response.getData(), ServerResponse.class).getMessage());
                showWishList(response.getData());
                break;

            case METHOD_ADD_PRODUCT_TO_CART:
                // The same messages as the product page's add to cart.
                String statusCode = JsonUtils.fromJson(response.getData(), ProductStockLevelStatus.class).getStatusCode();
                // The first two statuses must match exactly, while the last two match as a suffix
                // ignoring case. For example, "lowStock" gives the low-stock message, "xNOSTOCK"
                // gives insufficient stock, and a null status gives the could-not-add message.
                int message;
                if (StringUtils.equals(statusCode, "success")) {
                    message = R.string.productDetails_addedtoCart;
                } else if (StringUtils.equals(statusCode, "lowStock")) {
                    message = R.string.productDetails_lowstockadded;
                } else if (StringUtils.endsWithIgnoreCase(statusCode, "maxOrderQuantityExceeded")) {
                    message = R.string.productDetails_maxquantityexceeded;
                } else if (StringUtils.endsWithIgnoreCase(statusCode, "noStock")) {
                    message = R.string.error_insufficient_stock;
                } else {
                    message = R.string.productDetails_couldNotAddToCart;
                }
                ToastUtils.showToast(this, message);
                // The cart icon's count follows the cart.
                RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_CART_STATUS, null, this, false, false);
                break;

            case METHOD_GET_CART_STATUS:
                CartStatus cartStatus = JsonUtils.fromJson(response.getData(), CartStatus.class);
                // A null status leaves the stored count as it was, but the menu is redrawn either
                // way.
                if (cartStatus != null) {
                    MenuUtil.setCartUnitsCount(cartStatus.getCartUnitCount());
                }
                // Makes the options menu rebuild, so it reads the new count.
                invalidateOptionsMenu();
                break;

            default:
                break;
        }
    }
}
