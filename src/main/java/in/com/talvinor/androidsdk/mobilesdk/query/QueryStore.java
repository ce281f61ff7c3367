package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Store query holding the text or the location (latitude, longitude within radius metres) to
 * search stores by, and the page. It also keeps the page count and result count of the last
 * answer, which are not sent.
 *
 */
public class QueryStore implements Query
{

    private String queryText;
    // Boxed, so values never set stay null and are not sent.
    private Double latitude;
    private Double longitude;
    private Float radius;
    private int currentPage;
    // Paging state of the last answer, read back by the screen; transient keeps them out of the
    // request parameters.
    private transient int totalPages;
    private transient int totalResults;

    public QueryStore()
    {
    }

    public void setQueryText(final String queryText)
    {
        this.queryText = queryText;
    }

    public void setLatitude(final double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude)
    {
        this.longitude = longitude;
    }

    public void setRadius(final float radius)
    {
        this.radius = radius;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(final int currentPage)
    {
        this.currentPage = currentPage;
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    public void setTotalPages(final int totalPages)
    {
        this.totalPages = totalPages;
    }

    public int getTotalResults()
    {
        return totalResults;
    }

    public void setTotalResults(final int totalResults)
    {
        this.totalResults = totalResults;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(queryText);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(radius);
        dest.writeInt(currentPage);
        dest.writeInt(totalPages);
        dest.writeInt(totalResults);
    }

    public QueryStore(Parcel parcel)
    {
        this.queryText = parcel.readString();
        this.latitude = (Double) parcel.readValue(Double.class.getClassLoader());
        this.longitude = (Double) parcel.readValue(Double.class.getClassLoader());
        this.radius = (Float) parcel.readValue(Float.class.getClassLoader());
        this.currentPage = parcel.readInt();
        this.totalPages = parcel.readInt();
        this.totalResults = parcel.readInt();
    }

    public static final Parcelable.Creator<QueryStore> CREATOR
            = new Parcelable.Creator<QueryStore>()
    {
        public QueryStore createFromParcel(Parcel source)
        {
            return new QueryStore(source);
        }

        public QueryStore[] newArray(int size)
        {
            return new QueryStore[size];
        }
    };

}
