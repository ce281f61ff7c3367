/*
 * Carries one object id string, set through setObjectId, and moves it across an Android Parcel.
 * writeToParcel writes the string and the Parcel constructor, reached through CREATOR, reads it
 * back, null included.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query holding the id of one object, e.g. the entry number of a cart entry.
 *
 */
public class QueryObjectId implements Query
{

    private String objectId;

    public QueryObjectId()
    {
    }

    public void setObjectId(final String objectId)
    {
        this.objectId = objectId;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(objectId);
    }

    public QueryObjectId(Parcel parcel)
    {
        // Reads the only string writeToParcel wrote; any added field must be written and read at
        // the same position.
        this.objectId = parcel.readString();
    }

    public static final Parcelable.Creator<QueryObjectId> CREATOR
            = new Parcelable.Creator<QueryObjectId>()
    {
        public QueryObjectId createFromParcel(Parcel source)
        {
            return new QueryObjectId(source);
        }

        public QueryObjectId[] newArray(int size)
        {
            return new QueryObjectId[size];
        }
    };

}
