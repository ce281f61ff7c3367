/*
 * Base for loaders that fetch a List on a background thread through loadData and keep the last
 * result in mList, replaying it on each start. Subclasses supply a change observer:
 * registerObserver runs on every start and unregisterObserver runs only on reset. Changes seen
 * while the loader is stopped therefore still trigger a reload on the next start.
 */
package in.com.talvinor.android.mobile.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * @description : Generic loader which can be extended by any List data loader like java.util.List to load list of
 *              items
 */
public abstract class AbstractListLoader<T> extends AsyncTaskLoader<List<T>> {

    private List<T> mList;

    public AbstractListLoader(final Context context) {
        super(context);
    }

    @Override
    public List<T> loadInBackground() {
        return loadData();
    }

    @Override
    public void deliverResult(final List<T> data) {
        if (isReset()) {
            if (mList != null) {
                mList.clear();
            }
        } else {
            // The previous list is cleared after the new one is handed over. A consumer must not
            // keep using a list once a newer one arrives.
            final List<T> oldDataList = mList;
            mList = data;
            if (isStarted()) {
                super.deliverResult(mList);
            }
            if (oldDataList != null && oldDataList != mList) {
                oldDataList.clear();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mList != null) {
            deliverResult(mList);
        }
        registerObserver();

        // A reload runs when a change was flagged while stopped, or when no list is cached yet,
        // including after loadData returned null.
        if (takeContentChanged() || mList == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(final List<T> data) {
        super.onCanceled(data);
        releaseResource(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading(); // Ensuring loader is stopped prior to resetting
        releaseResource(mList);
        mList = null;
        unregisterObserver();
    }

    private void releaseResource(final List<T> list) {
        if (list != null) {
            list.clear();
        }
    }

    protected abstract List<T> loadData();

    protected abstract void registerObserver();

    protected abstract void unregisterObserver();
}
