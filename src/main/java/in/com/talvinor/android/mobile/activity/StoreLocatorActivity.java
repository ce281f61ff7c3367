package in.com.talvinor.android.mobile.activity;

import in.com.talvinor.android.mobile.adapter.PickInStoreAdapter;
import in.com.talvinor.android.mobile.adapter.StoreLocatorAdapter;
import in.com.talvinor.androidsdk.mobilesdk.model.store.Store;

import java.util.List;

/**
 * Store finder: the stores near the user, or those the search view finds, as PickInStoreActivity
 * lists them, with rows that only show the store (name, address, distance) and nothing to pick.
 */
public class StoreLocatorActivity extends PickInStoreActivity {

    @Override
    protected PickInStoreAdapter createAdapter(List<Store> stores) {
        return new StoreLocatorAdapter(this, stores);
    }

    /**
     * The store finder only shows the stores: a row tap picks nothing.
     */
    @Override
    public void sendBackData(Store store) {
    }
}
