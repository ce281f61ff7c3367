package in.com.talvinor.androidsdk.mobilesdk.model.store;

import in.com.talvinor.androidsdk.mobilesdk.model.Pagination;

import java.util.List;

/**
 * Model to store parsable response of the store search APIs: one page of stores and its paging
 * state.
 */
public class StoresList
{
    private List<Store> stores;
    private Pagination pagination;

    public List<Store> getStores()
    {
        return stores;
    }

    public Pagination getPagination()
    {
        return pagination;
    }
}
