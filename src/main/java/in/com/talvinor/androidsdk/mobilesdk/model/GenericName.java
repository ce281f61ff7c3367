package in.com.talvinor.androidsdk.mobilesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name and iso code of a country or region, e.g. of an address. Parcelable, since the address
 * holding it travels in an Intent.
 */
public class GenericName implements Parcelable {

    private String name;
    private String isocode;

    public GenericName() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsocode() {
        return isocode;
    }

    public void setIsocode(String isocode) {
        this.isocode = isocode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public GenericName(Parcel in) {
        this.name = in.readString();
        this.isocode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(this.isocode);
    }

    public static final Parcelable.Creator<GenericName> CREATOR = new Parcelable.Creator<GenericName>() {
        @Override
        public GenericName createFromParcel(Parcel source) {
            return new GenericName(source);
        }

        @Override
        public GenericName[] newArray(int size) {
            return new GenericName[size];
        }
    };
}
