/*
 * Parcelable query carrying one country ISO code string, which is written and read as a single
 * string so the query can be passed between Android components.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Regions query holding the iso code of the country whose regions (counties, states) are requested.
 *
 */
public class QueryRegions implements Query
{

    private String countryIsoCode;

    public QueryRegions()
    {
        super();
        // Starts empty rather than null, though setCountryCode accepts null and readString returns
        // null when null was written.
        countryIsoCode = "";
    }

    public String getCountryCode()
    {
        return countryIsoCode;
    }

    public void setCountryCode(final String countryCode)
    {
        this.countryIsoCode = countryCode;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(countryIsoCode);

    }

    public QueryRegions(Parcel parcel)
    {
        this.countryIsoCode = parcel.readString();
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QueryRegions> CREATOR
            = new Parcelable.Creator<QueryRegions>()
    {
        // unmarshal query from parcel
        public QueryRegions createFromParcel(Parcel source)
        {
            return new QueryRegions(source);
        }

        // create a new array
        public QueryRegions[] newArray(int size)
        {
            return new QueryRegions[size];
        }
    };

}
