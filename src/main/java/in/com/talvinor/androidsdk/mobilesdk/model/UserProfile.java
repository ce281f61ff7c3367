/*
 * Carries the signed-in user's profile and moves it between screens as a Parcel. The Parcel
 * constructor and writeToParcel must stay in step, with nine strings then one int in the same
 * order, because a Parcel holds no field names. A field added to one method has to be added at the
 * same position in the other, or every later value lands in the wrong field.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile of the signed-in user as the profile API returns it. Parcelable, since the profile
 * screen hands it to the edit screen in an Intent.
 */
public class UserProfile implements Parcelable {

    private String uid;
    /**
     * The user's e-mail address as shown to the user.
     */
    private String displayUid;
    private String titleCode;
    private String firstName;
    private String lastName;
    private String mobileNumber;
    /**
     * Date of birth as the server sends it, e.g. "1990-05-01 20:00:00.000" (see
     * DateUtil.getFormattedDOBDate).
     */
    private String dateOfBirth;
    private String gender;
    private String maritalStatus;
    /**
     * Held as an int, so this balance has no fractional part, unlike the String balance of
     * WalletTransactionList.
     */
    private int walletCreditBalance;

    /**
     * No setters exist, so an object made here keeps every String null and the balance 0 unless
     * its fields are filled when the response is parsed.
     */
    public UserProfile() {

    }

    public String getUid() {
        return uid;
    }

    public String getDisplayUid() {
        return displayUid;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public int getWalletCreditBalance() {
        return walletCreditBalance;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public UserProfile(Parcel in) {
        // readString gives back null for a String written as null, so missing fields survive the
        // round trip.
        this.uid = in.readString();
        this.displayUid = in.readString();
        this.titleCode = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.mobileNumber = in.readString();
        this.dateOfBirth = in.readString();
        this.gender = in.readString();
        this.maritalStatus = in.readString();
        // Read last because it is written last; reading it any earlier would shift every String
        // after it.
        this.walletCreditBalance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.uid);
        out.writeString(this.displayUid);
        out.writeString(this.titleCode);
        out.writeString(this.firstName);
        out.writeString(this.lastName);
        out.writeString(this.mobileNumber);
        out.writeString(this.dateOfBirth);
        out.writeString(this.gender);
        out.writeString(this.maritalStatus);
        out.writeInt(this.walletCreditBalance);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a UserProfile from
     * an Intent extra.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
