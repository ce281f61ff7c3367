/*
 * Callbacks for a filter screen: a new Sort was chosen, filters were cleared, or the selection was
 * cancelled.
 */
package in.com.talvinor.android.mobile.listener;

import in.com.talvinor.androidsdk.mobilesdk.model.Sort;

public interface OnSelectSortFilterListener {

    void onFiltersHaveChanged(Sort sort);

    void onClearFilters();

    void onFiltersCancelled();
}
