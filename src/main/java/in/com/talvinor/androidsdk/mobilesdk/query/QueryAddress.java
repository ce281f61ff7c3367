/*
 * Carries the fields of an address to create or update, all as strings, and can be passed between
 * Android components through a Parcel. Callers fill it with the setters; no getters exist, so the
 * values leave only through the parcel. writeToParcel writes the eleven fields in a fixed order,
 * the Parcel constructor reads them back in that same order, and CREATOR calls that constructor to
 * rebuild an instance.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address query holding the fields of an address to create, or to update when addressId is set.
 * defaultAddress is "true" or "false".
 *
 */
public class QueryAddress implements Query
{

    private String firstName;
    private String lastName;
    private String phone;
    private String line1;
    private String line2;
    private String town;
    private String postalCode;
    private String regionISOCode;
    private String countryISOCode;
    /**
     * Text rather than a boolean, so it goes through writeString like every other field.
     */
    private String defaultAddress;
    /**
     * Written and read last; a null id survives the round trip because writeString and readString
     * carry null.
     */
    private String addressId;

    /**
     * Builds an empty query to fill field by field; every field starts null.
     */
    public QueryAddress()
    {
    }

    public void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName)
    {
        this.lastName = lastName;
    }

    public void setPhone(final String phone)
    {
        this.phone = phone;
    }

    public void setLine1(final String line1)
    {
        this.line1 = line1;
    }

    public void setLine2(final String line2)
    {
        this.line2 = line2;
    }

    public void setTown(final String town)
    {
        this.town = town;
    }

    public void setPostalCode(final String postalCode)
    {
        this.postalCode = postalCode;
    }

    public void setRegionISOCode(final String regionISOCode)
    {
        this.regionISOCode = regionISOCode;
    }

    public void setCountryISOCode(final String countryISOCode)
    {
        this.countryISOCode = countryISOCode;
    }

    public void setDefaultAddress(final String defaultAddress)
    {
        this.defaultAddress = defaultAddress;
    }

    public void setAddressId(final String addressId)
    {
        this.addressId = addressId;
    }


    @Override
    public int describeContents()
    {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel format and must match the reads in QueryAddress(Parcel) one for
        // one; swapping line1 and line2 here alone would swap them in the rebuilt copy.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(town);
        dest.writeString(postalCode);
        dest.writeString(regionISOCode);
        dest.writeString(countryISOCode);
        dest.writeString(defaultAddress);
        dest.writeString(addressId);
    }

    /**
     * Reads in the order writeToParcel writes, so a new field must be added at the same position
     * in both.
     */
    public QueryAddress(Parcel parcel)
    {
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.phone = parcel.readString();
        this.line1 = parcel.readString();
        this.line2 = parcel.readString();
        this.town = parcel.readString();
        this.postalCode = parcel.readString();
        this.regionISOCode = parcel.readString();
        this.countryISOCode = parcel.readString();
        this.defaultAddress = parcel.readString();
        this.addressId = parcel.readString();
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<QueryAddress> CREATOR
            = new Parcelable.Creator<QueryAddress>()
    {
        public QueryAddress createFromParcel(Parcel source)
        {
            return new QueryAddress(source);
        }

        public QueryAddress[] newArray(int size)
        {
            // Returns an array of nulls for the caller to fill.
            return new QueryAddress[size];
        }
    };

}
