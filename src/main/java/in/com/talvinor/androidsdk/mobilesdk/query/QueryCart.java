package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cart query holding the product and quantity to add, or the entry number and new quantity of
 * an entry to update.
 *
 */
public class QueryCart implements Query
{

    // Boxed, so a value never set stays null and is not sent.
    private Integer cartEntryNumber;
    private String productCode;
    private Integer quantity;

    public QueryCart()
    {
    }

    public void setCartEntryNumber(final int cartEntryNumber)
    {
        this.cartEntryNumber = cartEntryNumber;
    }

    public void setProductCode(final String productCode)
    {
        this.productCode = productCode;
    }

    public void setQuantity(final int quantity)
    {
        this.quantity = quantity;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(cartEntryNumber);
        dest.writeString(productCode);
        dest.writeValue(quantity);
    }

    public QueryCart(Parcel parcel)
    {
        this.cartEntryNumber = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.productCode = parcel.readString();
        this.quantity = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<QueryCart> CREATOR
            = new Parcelable.Creator<QueryCart>()
    {
        public QueryCart createFromParcel(Parcel source)
        {
            return new QueryCart(source);
        }

        public QueryCart[] newArray(int size)
        {
            return new QueryCart[size];
        }
    };

}
