/*
 * Carries a customer's profile values, set one by one through the setters, and moves them across
 * an Android Parcel. writeToParcel writes the eight strings in one fixed order. The Parcel
 * constructor, which CREATOR calls, reads them back in that same order. Any of them may be null,
 * since writeString and readString carry null through.
 */
package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Customer query holding the profile fields of the user to update.
 *
 */
public class QueryCustomer implements Query
{

    private String uid;
    private String titleCode;
    private String firstName;
    private String lastName;
    private String dateOfBirth;
    private String maritalStatus;
    private String gender;
    private String mobileNumber;

    /**
     * Leaves every field null until its setter is called.
     */
    public QueryCustomer()
    {
    }

    public void setUid(final String uid)
    {
        this.uid = uid;
    }

    public void setTitleCode(final String titleCode)
    {
        this.titleCode = titleCode;
    }

    public void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName)
    {
        this.lastName = lastName;
    }

    public void setDateOfBirth(final String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public void setMaritalStatus(final String maritalStatus)
    {
        this.maritalStatus = maritalStatus;
    }

    public void setGender(final String gender)
    {
        this.gender = gender;
    }

    public void setMobileNumber(final String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }


    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is the format; the Parcel constructor must read in the same order.
        // Swapping two writes, such as titleCode and firstName, would put each value into the
        // other field.
        dest.writeString(uid);
        dest.writeString(titleCode);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(dateOfBirth);
        dest.writeString(maritalStatus);
        dest.writeString(gender);
        dest.writeString(mobileNumber);
    }

    public QueryCustomer(Parcel parcel)
    {
        this.uid = parcel.readString();
        this.titleCode = parcel.readString();
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.dateOfBirth = parcel.readString();
        this.maritalStatus = parcel.readString();
        this.gender = parcel.readString();
        this.mobileNumber = parcel.readString();
    }

    /**
     * The platform rebuilds the object through a public static field with exactly this name;
     * newArray only allocates an array whose slots are null.
     */
    public static final Parcelable.Creator<QueryCustomer> CREATOR
            = new Parcelable.Creator<QueryCustomer>()
    {
        public QueryCustomer createFromParcel(Parcel source)
        {
            return new QueryCustomer(source);
        }

        public QueryCustomer[] newArray(int size)
        {
            return new QueryCustomer[size];
        }
    };

}
