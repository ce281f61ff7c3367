package in.com.talvinor.androidsdk.mobilesdk.model.store;

/**
 * Address of a store. Fields stay null when the server leaves them out.
 */
public class StoreAddress
{
    private String line1;
    private String line2;
    private String town;
    private String postalCode;
    private String phone;

    public String getLine1()
    {
        return line1;
    }

    public String getLine2()
    {
        return line2;
    }

    public String getTown()
    {
        return town;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getPhone()
    {
        return phone;
    }
}
