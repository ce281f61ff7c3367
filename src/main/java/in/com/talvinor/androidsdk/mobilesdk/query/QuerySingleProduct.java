package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product query holding the code of one product and the options (BASIC, PRICE, STOCK ...) naming
 * the parts of it to return.
 *
 */
public class QuerySingleProduct implements Query
{

    private String productCode;
    private String[] options;

    public QuerySingleProduct()
    {
    }

    public void setProductCode(final String productCode)
    {
        this.productCode = productCode;
    }

    public void setOptions(final String[] options)
    {
        this.options = options;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(productCode);
        // writeStringArray accepts null, and createStringArray then returns null.
        dest.writeStringArray(options);
    }

    public QuerySingleProduct(Parcel parcel)
    {
        this.productCode = parcel.readString();
        this.options = parcel.createStringArray();
    }

    public static final Parcelable.Creator<QuerySingleProduct> CREATOR
            = new Parcelable.Creator<QuerySingleProduct>()
    {
        public QuerySingleProduct createFromParcel(Parcel source)
        {
            return new QuerySingleProduct(source);
        }

        public QuerySingleProduct[] newArray(int size)
        {
            return new QuerySingleProduct[size];
        }
    };

}
