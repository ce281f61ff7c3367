/*
 * Reports on a background thread whether any cached table named in the tableList string-array
 * resource holds rows. The names are read once in the constructor, and the result is cached in
 * mDataAvailable and replayed on each start. No observer is registered, so a new check runs only
 * when onContentChanged was called or nothing is cached.
 */
package in.com.talvinor.android.mobile.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.storage.DBManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @description: Loader that checks whether any of the cached home page tables listed in the
 * table list resource holds data.
 */

public class DBStatusLoader extends AsyncTaskLoader<Boolean> {

    private ArrayList<String> mTableList;
    private Boolean           mDataAvailable;
    private String            mTable;
    private Context mContext;
    public DBStatusLoader(final Context context) {
        super(context);
        mContext=context;
        String[] tableName = mContext.getResources().getStringArray(R.array.tableList);
        mTableList = new ArrayList<>(Arrays.asList(tableName));
    }

    @Override
    public Boolean loadInBackground() {
        Boolean isDataAvailable = false;
        DBManager dbManager = Hybris.getDBInstance();
        // The scan stops at the first table with data. For tables a, b and c where only b has
        // rows, a and b are checked and c is skipped; an empty resource array yields false.
        for (String tableName : mTableList) {
            if (dbManager.checkIfTableDataExists(tableName)) {
                isDataAvailable = true;
                break;
            }
        }
        return isDataAvailable;
    }

    @Override
    public void deliverResult(Boolean data) {
        if (isReset()) {
            if (mDataAvailable != null) {
                mDataAvailable = false;
            }
        } else {
            final Boolean oldStatus = mDataAvailable;
            mDataAvailable = data;
            // The result is delivered only while started; otherwise it waits in mDataAvailable for
            // the next onStartLoading.
            if (isStarted()) {
                super.deliverResult(mDataAvailable);
            }
            if (oldStatus != null && oldStatus!=mDataAvailable) {
                data=false;
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mDataAvailable != null) {
            deliverResult(mDataAvailable);
        }

        if (takeContentChanged() || mDataAvailable == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(final Boolean data) {
        super.onCanceled(data);
        releaseResource(mDataAvailable);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading(); // Ensuring loader is stopped prior to resetting
        releaseResource(mDataAvailable);
        // Clearing the cache makes the next start run a fresh check.
        mDataAvailable = null;
    }

    private void releaseResource(Boolean bool) {
        if (bool != null) {
            bool=false;
        }
    }
}
