package in.com.talvinor.androidsdk.mobilesdk.model.store;

/**
 * Store for pick-up in store and the store locator.
 */
public class Store
{
    /**
     * Name identifying the store, sent when the store is chosen for pick-up.
     */
    private String name;
    private String displayName;
    /**
     * Distance from the searched location, as already formatted text.
     */
    private String formattedDistance;
    private StoreAddress address;

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getFormattedDistance()
    {
        return formattedDistance;
    }

    public StoreAddress getAddress()
    {
        return address;
    }
}
