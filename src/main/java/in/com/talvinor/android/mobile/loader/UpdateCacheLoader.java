/*
 * Parses a home-page JSON response on a background thread and writes its sections into local
 * database tables. Banners go into banners and rotating images into carousel_banners; the now
 * trending, newly launched and top selling product lists go into now_trending, new_arrival and
 * best_seller. It returns null, so callers get no data, only the side effect. AsyncTaskLoader
 * starts no work on startLoading by itself, so the parse runs when forceLoad is called.
 */
package in.com.talvinor.android.mobile.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import in.com.talvinor.android.mobile.storage.DBManager;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.HomePageData;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

public class UpdateCacheLoader extends AsyncTaskLoader {

    private static final String TAG = UpdateCacheLoader.class.getName();
    private String        mJsonResponse;
    private DBManager     mDBManager;
    private Context       mContext;

    public UpdateCacheLoader(final Context context, final String jsonResponse) {
        super(context);
        mContext = context;
        mJsonResponse = jsonResponse;
        mDBManager = DBManager.getDBManagerInstance();
    }

    @Override
    public Object loadInBackground() {
        Logger.logMessage(TAG, "Parsing : Initiated");
        // The whole response is parsed before any table is written.
        HomePageData data = JsonUtils.fromJson(mJsonResponse, HomePageData.class);
        Logger.logMessage(TAG, "Parsing : DONE");
        // Each table is written only when both the section and its list are non-null; a missing
        // section makes no call for that table.
        if (data.getBanners() != null && data.getBanners().getMedias() != null) {
            mDBManager.loadTableBannerType("banners", data.getBanners().getMedias());
        }
        if (data.getRotatingImages() != null && data.getRotatingImages().getMedias() != null) {
            mDBManager.loadTableBannerType("carousel_banners", data.getRotatingImages().getMedias());
        }
        if (data.getNowTrendngcarousals() != null && data.getNowTrendngcarousals().getProducts() != null) {
            mDBManager.loadTableProductCarouselType("now_trending", data.getNowTrendngcarousals()
                            .getProducts());
        }
        if (data.getNewlyLaunchcarousals() != null && data.getNewlyLaunchcarousals().getProducts() != null) {
            mDBManager.loadTableProductCarouselType("new_arrival", data.getNewlyLaunchcarousals()
                            .getProducts());
        }
        if (data.getTopSellingcarousals() != null && data.getTopSellingcarousals().getProducts() != null) {
            mDBManager.loadTableProductCarouselType("best_seller", data.getTopSellingcarousals()
                            .getProducts());
        }
        return null;
    }

}
