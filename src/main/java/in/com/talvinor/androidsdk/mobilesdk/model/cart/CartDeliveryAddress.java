/*
 * Holds one user address and moves it between screens as a Parcel. The Parcel constructor reads
 * exactly what writeToParcel writes, in the same order: nine strings, then region and country as
 * nested GenericName parcelables, then the default flag as an int. A field change has to be made
 * at the same position in both methods, or every later value is read into the wrong field. Most
 * fields have setters so a form can fill them, while id, companyName and defaultAddress can only
 * come from the parsed response or a Parcel.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import in.com.talvinor.androidsdk.mobilesdk.model.GenericName;

/**
 * Model to store an address of the user: delivery address of a cart or order, billing address,
 * or an entry of the address book. Parcelable so a screen can hand it back in a result Bundle.
 */
public class CartDeliveryAddress implements Parcelable {

    /**
     * No setter, so an address built locally through the setters keeps a null id.
     */
    private String id;
    private String firstName;
    private String lastName;
    private String companyName;
    private String phone;
    private String line1;
    private String line2;
    private String town;
    private String postalCode;
    /**
     * Region and country reuse GenericName, holding both a display name and an iso code.
     */
    private GenericName region;
    private GenericName country;
    /**
     * Read-only flag; it is set only by parsing or by the Parcel constructor.
     */
    private boolean defaultAddress;

    /**
     * Empty address for a form to fill through the setters; id, companyName and defaultAddress
     * then stay at null or false.
     */
    public CartDeliveryAddress() {
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public GenericName getRegion() {
        return region;
    }

    public void setRegion(GenericName region) {
        this.region = region;
    }

    public GenericName getCountry() {
        return country;
    }

    public void setCountry(GenericName country) {
        this.country = country;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them.
     */
    public CartDeliveryAddress(Parcel parcel) {
        id = parcel.readString();
        firstName = parcel.readString();
        lastName = parcel.readString();
        companyName = parcel.readString();
        phone = parcel.readString();
        line1 = parcel.readString();
        line2 = parcel.readString();
        town = parcel.readString();
        postalCode = parcel.readString();
        // The class loader lets readParcelable find GenericName's CREATOR; a region or country
        // written as null comes back as null.
        region = parcel.readParcelable(GenericName.class.getClassLoader());
        country = parcel.readParcelable(GenericName.class.getClassLoader());
        // The flag travels as an int: it is written as 1 or 0, and any non-zero value reads back
        // as true.
        defaultAddress = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(companyName);
        dest.writeString(phone);
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(town);
        dest.writeString(postalCode);
        // writeParcelable accepts null, and readParcelable then returns null.
        dest.writeParcelable(region, flags);
        dest.writeParcelable(country, flags);
        dest.writeInt(defaultAddress ? 1 : 0);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the address from a
     * Bundle or Intent.
     */
    public static final Parcelable.Creator<CartDeliveryAddress> CREATOR
            = new Parcelable.Creator<CartDeliveryAddress>() {
        public CartDeliveryAddress createFromParcel(Parcel source) {
            return new CartDeliveryAddress(source);
        }

        public CartDeliveryAddress[] newArray(int size) {
            return new CartDeliveryAddress[size];
        }
    };
}
