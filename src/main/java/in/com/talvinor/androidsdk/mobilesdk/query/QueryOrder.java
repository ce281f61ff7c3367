/*
 * Carries a request for a list of orders (the statuses string, the page number, the page size and
 * the sort) and moves it across an Android Parcel. writeToParcel writes the four values in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order history query holding the statuses to list ("allOrders", "recentOrders"), the page and
 * its size, and the sort.
 *
 */
public class QueryOrder implements Query
{

    private String statuses;
    /**
     * Primitive, so a page that is never set is 0.
     */
    private int currentPage;
    private Integer pageSize;
    private String sort;

    public QueryOrder()
    {
    }

    public void setStatuses(final String statuses)
    {
        this.statuses = statuses;
    }

    public void setCurrentPage(final int currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setPageSize(final Integer pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setSort(final String sort)
    {
        this.sort = sort;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(statuses);
        dest.writeInt(currentPage);
        // writeValue tags the value with its type, so a null page size survives the trip and
        // readValue gives null back; writeInt could not carry null. The class loader passed to
        // readValue and the cast to Integer rely on this tag.
        dest.writeValue(pageSize);
        dest.writeString(sort);
    }

    public QueryOrder(Parcel parcel)
    {
        this.statuses = parcel.readString();
        this.currentPage = parcel.readInt();
        this.pageSize = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.sort = parcel.readString();
    }

    public static final Parcelable.Creator<QueryOrder> CREATOR
            = new Parcelable.Creator<QueryOrder>()
    {
        public QueryOrder createFromParcel(Parcel source)
        {
            return new QueryOrder(source);
        }

        public QueryOrder[] newArray(int size)
        {
            return new QueryOrder[size];
        }
    };

}
