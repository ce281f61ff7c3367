/*
 * Loads one product carousel from the local database, chosen by the LOADER type given at
 * construction, and reloads when the matching local broadcast arrives. The same type selects both
 * the table read in loadData and the intent action in registerObserver.
 * ProductCarouselTableObserver relays each broadcast to onContentChanged on the loader.
 */
package in.com.talvinor.android.mobile.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import in.com.talvinor.android.mobile.storage.DBManager;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: Loader to load the list of products of the given carousel type from the database
 */

public class ProductCarouselLoader<T> extends AbstractListLoader<Product> {

    private ProductCarouselTableObserver mObserver;
    private DBManager                    mDBManager;
    private EnumConstants.LOADER         mCarouselLoader;

    public ProductCarouselLoader(final Context context, final EnumConstants.LOADER loaderType) {
        super(context);
        mCarouselLoader = loaderType;
        mDBManager = DBManager.getDBManagerInstance();
    }

    @Override
    protected List<Product> loadData() {
        LoggingUtils.d("LOADER", "BACKGROUND CALLED");
        ArrayList<Product> carouselData = null;
        // NOW_TRENDING, NEW_ARRIVAL and BEST_SELLER read the now_trending, new_arrival and
        // best_seller tables, the same names UpdateCacheLoader writes. Any other type returns
        // null, so the base class loads again on every start.
        switch (mCarouselLoader) {
            case NOW_TRENDING:
                carouselData = mDBManager.readTableProductCarouselType("now_trending");
                break;
            case NEW_ARRIVAL:
                carouselData = mDBManager.readTableProductCarouselType("new_arrival");
                break;
            case BEST_SELLER:
                carouselData = mDBManager.readTableProductCarouselType("best_seller");
                break;
        }
        return carouselData;
    }

    @Override
    protected void registerObserver() {
        // The receiver is kept across starts because registerObserver runs on every start.
        if (mObserver == null) {
            mObserver = new ProductCarouselTableObserver(this);
        }
        IntentFilter filter = null;
        // Actions pair with the tables above: NEW_ARRIVAL listens for filter_new_arrival and reads
        // new_arrival, so a broadcast for one carousel reloads only loaders of that type.
        switch (mCarouselLoader) {
            case NOW_TRENDING:
                filter = new IntentFilter("filter_now_trending");
                break;
            case NEW_ARRIVAL:
                filter = new IntentFilter("filter_new_arrival");
                break;
            case BEST_SELLER:
                filter = new IntentFilter("filter_best_seller");
                break;
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mObserver, filter);
    }

    @Override
    protected void unregisterObserver() {
        // Nulling the field lets the next start create a fresh receiver.
        if (mObserver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

    static class ProductCarouselTableObserver extends BroadcastReceiver {

        private static final String OBSERVER_TAG = ProductCarouselTableObserver.class.getName();
        private ProductCarouselLoader mLoader;

        ProductCarouselTableObserver(ProductCarouselLoader loader) {
            mLoader = loader;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.logMessage(OBSERVER_TAG, "BROADCAST RECEIVED FOR ACTION - " + intent.getAction());
            // Runs on the main thread, where LocalBroadcastManager delivers and onContentChanged
            // must be called.
            mLoader.onContentChanged();
        }
    }
}
