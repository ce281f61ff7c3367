/*
 * Loads the global category list from the database through the shared AbstractListLoader flow and
 * reloads when a filter_global_category local broadcast arrives. CategoryTableObserver forwards
 * each such broadcast to onContentChanged, which reloads at once if the loader is started or flags
 * the change for its next start.
 */
package in.com.talvinor.android.mobile.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.storage.DBManager;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import java.util.List;

/**
 * @description: Loader to load the list of global categories from the database
 */

public class GlobalCategoriesLoader extends AbstractListLoader<Category> {

    private static final String TAG = GlobalCategoriesLoader.class.getName();
    private CategoryTableObserver mObserver;
    private DBManager             mDBManager;

    public GlobalCategoriesLoader(Context context) {
        super(context);
        mDBManager = Hybris.getDBInstance();
    }

    @Override
    protected List<Category> loadData() {
        Logger.logMessage(TAG, "LOAD DATA called....");
        // Runs on the loader's background thread. A null result leaves no cached list, so the next
        // start loads again.
        return mDBManager.readGlobalCategories();
    }

    @Override
    protected void registerObserver() {
        // The receiver is created once and reused across starts; unregisterObserver nulls it so a
        // later start builds a new one.
        if (mObserver == null) {
            mObserver = new CategoryTableObserver(this);
        }
        final IntentFilter filter = new IntentFilter("filter_global_category");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mObserver, filter);
    }

    @Override
    protected void unregisterObserver() {
        if (mObserver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mObserver);
            mObserver = null;
        }
    }

    static class CategoryTableObserver extends BroadcastReceiver {

        private static final String OBSERVER_TAG = CategoryTableObserver.class.getName();
        private GlobalCategoriesLoader mLoader;

        CategoryTableObserver(GlobalCategoriesLoader loader) {
            mLoader = loader;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.logMessage(OBSERVER_TAG, "BROADCAST RECEIVED FOR ACTION - " + intent.getAction());
            // Called on the main thread, since LocalBroadcastManager delivers there.
            mLoader.onContentChanged();
        }
    }
}
