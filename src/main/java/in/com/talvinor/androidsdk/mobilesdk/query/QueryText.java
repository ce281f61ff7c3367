/*
 * Carries the typed text as one string and moves it across an Android Parcel. writeToParcel writes
 * it and the Parcel constructor, reached through CREATOR, reads it back; text that is never set
 * travels as null.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text query holding the text typed for suggestions.
 *
 */
public class QueryText implements Query
{

    private String queryText;

    public QueryText()
    {
    }

    public void setQueryText(final String queryText)
    {
        this.queryText = queryText;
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
    }

    public QueryText(Parcel parcel)
    {
        this.queryText = parcel.readString();
    }

    public static final Parcelable.Creator<QueryText> CREATOR
            = new Parcelable.Creator<QueryText>()
    {
        public QueryText createFromParcel(Parcel source)
        {
            return new QueryText(source);
        }

        // Serves when an array of this type is rebuilt; its slots start null.
        public QueryText[] newArray(int size)
        {
            return new QueryText[size];
        }
    };

}
