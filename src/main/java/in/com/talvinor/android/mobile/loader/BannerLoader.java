/*
 * Loads one kind of banner list from the local database, chosen by the LOADER type given at
 * construction, and reloads when a matching local broadcast arrives. loadData and registerObserver
 * use the same type to pick a table name and an intent action. BannerTableObserver turns each
 * broadcast into onContentChanged on this loader, which reloads at once if started or flags the
 * change for the next start.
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
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: Loader to load the list of banners of the given type from the database
 */

public class BannerLoader extends AbstractListLoader<Banner> {

    private BannerTableObserver        mBannerObserver;
    private DBManager                  mDBManager;
    private EnumConstants.LOADER       mBannerLoader;

    public BannerLoader(final Context context, final EnumConstants.LOADER LoaderType) {
        super(context);
        mBannerLoader = LoaderType;
        mDBManager = DBManager.getDBManagerInstance();
    }

    @Override
    protected List<Banner> loadData() {
        ArrayList<Banner> bannerData = null;
        // STATIC_BANNER, OPTION_BANNER and CAROUSEL_BANNER read the banners, option_banners and
        // carousel_banners tables. Any other type returns null, which makes the base class load
        // again on every start.
        switch (mBannerLoader) {
            case STATIC_BANNER:
                bannerData = mDBManager.readTableBannerType("banners");
                break;
            case OPTION_BANNER:
                bannerData = mDBManager.readTableBannerType("option_banners");
                break;
            case CAROUSEL_BANNER:
                bannerData = mDBManager.readTableBannerType("carousel_banners");
                break;
        }
        return bannerData;
    }

    @Override
    protected void registerObserver() {
        // The receiver is created once and kept until unregisterObserver clears it, because this
        // method runs on every start.
        if (mBannerObserver == null) {
            mBannerObserver = new BannerTableObserver(this);
        }
        IntentFilter filter = null;
        switch (mBannerLoader) {
            case STATIC_BANNER:
                filter = new IntentFilter("filter_table_banner");
                break;
            case OPTION_BANNER:
                filter = new IntentFilter("filter_table_option_banner");
                break;
            case CAROUSEL_BANNER:
                filter = new IntentFilter("filter_table_carousel_banner");
                break;
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBannerObserver, filter);
    }

    @Override
    protected void unregisterObserver() {
        if (mBannerObserver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBannerObserver);
            // Dropping the reference lets the next registerObserver build a fresh receiver.
            mBannerObserver = null;
        }
    }

    static class BannerTableObserver extends BroadcastReceiver {

        private static final String OBSERVER_TAG = BannerTableObserver.class.getName();
        private BannerLoader        mLoader;

        BannerTableObserver(BannerLoader loader) {
            mLoader = loader;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.logMessage(OBSERVER_TAG, "BROADCAST RECEIVED FOR ACTION - " + intent.getAction());
            // LocalBroadcastManager delivers on the main thread, where onContentChanged must be
            // called.
            mLoader.onContentChanged();
        }
    }
}
