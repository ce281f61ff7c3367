/*
 * Callbacks for a cache load and a cache status flag, each tagged with a response code.
 */
package in.com.talvinor.android.mobile.listener;

public interface CacheListener {

    void onListenCacheLoad(int responseCode);

    void onListenCacheStatus(int responseCode, Boolean status);
}
