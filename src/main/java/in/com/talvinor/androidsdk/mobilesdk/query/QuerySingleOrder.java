/*
 * Carries the code of one order as a single string and moves it across an Android Parcel.
 * writeToParcel writes it, and the Parcel constructor, reached through CREATOR, reads it back,
 * null included.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query holding the code of one order.
 *
 */
public class QuerySingleOrder implements Query
{

    private String orderId;

    public QuerySingleOrder()
    {
    }

    public void setOrderId(final String orderId)
    {
        this.orderId = orderId;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(orderId);
    }

    public QuerySingleOrder(Parcel parcel)
    {
        this.orderId = parcel.readString();
    }

    /**
     * Must be public, static and named CREATOR so the platform can rebuild the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<QuerySingleOrder> CREATOR
            = new Parcelable.Creator<QuerySingleOrder>()
    {
        public QuerySingleOrder createFromParcel(Parcel source)
        {
            return new QuerySingleOrder(source);
        }

        public QuerySingleOrder[] newArray(int size)
        {
            return new QuerySingleOrder[size];
        }
    };

}
