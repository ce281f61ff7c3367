/*
 * Carries request parameters between Android components as a Parcelable: a Bundle plus a post body
 * and four code strings, set through setters and read back later. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR lets the framework rebuild an
 * instance from a Parcel.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementation of {@link in.com.talvinor.androidsdk.mobilesdk.query.Query} which contains parameters which
 * should be used in rest of parts of url and in post body.
 *
 */
public class QueryBundle implements Query
{
    /**
     * These fields are package-private, so other classes in this package can read or change them
     * without going through the accessors.
     */
    Bundle bundle;
    String postBody;
    String productCode;
    String voucherCode;
    String pinCode;
    String isoCode;

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public QueryBundle()
    {

    }

    public void setPostBody(String postbody)
    {
        this.postBody=postbody;
    }

    public String getPostBody()
    {
        return postBody;
    }

    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }

    public Bundle getBundle()
    {
        return this.bundle;
    }

    public String getProductCode()
    {
        return productCode;
    }

    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; a new field must be added
     * at the same position in both methods, or every later value is read into the wrong field.
     */
    public QueryBundle(Parcel parcel)
    {
        bundle = parcel.readBundle();
        postBody = parcel.readString();
        productCode = parcel.readString();
        voucherCode = parcel.readString();
        pinCode = parcel.readString();
        isoCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBundle(bundle);
        dest.writeString(postBody);
        dest.writeString(productCode);
        dest.writeString(voucherCode);
        dest.writeString(pinCode);
        dest.writeString(isoCode);
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<QueryBundle> CREATOR
            = new Parcelable.Creator<QueryBundle>()
    {
        public QueryBundle createFromParcel(Parcel source)
        {
            return new QueryBundle(source);
        }

        public QueryBundle[] newArray(int size)
        {
            return new QueryBundle[size];
        }
    };
}
