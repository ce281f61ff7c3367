/*
 * Holds one banner's link, code, media URL, name and two page flags, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the six fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. Both flags travel as strings rather
 * than as booleans.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionBanner implements Parcelable {
    private boolean isCategoryPage;
    private boolean isPdpPage;
    private String link;
    private String code;
    private String mediaUrl;
    private String name;


    public boolean isPdpPage() {
        return isPdpPage;
    }

    public void setPdpPage(boolean isPdpPage) {
        this.isPdpPage = isPdpPage;
    }

    public boolean isCategoryPage() {
        return isCategoryPage;
    }

    public void setCategoryPage(boolean categoryPage) {
        isCategoryPage = categoryPage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public OptionBanner() {

    }

    public OptionBanner(Parcel in) {
        // Each flag is read as a string and parsed with Boolean.valueOf, so "true" gives true and
        // any other text or null gives false; the read order must match writeToParcel exactly.
        this.isCategoryPage = Boolean.valueOf(in.readString());
        this.isPdpPage = Boolean.valueOf(in.readString());
        this.link = in.readString();
        this.code = in.readString();
        this.mediaUrl = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<OptionBanner> CREATOR = new Parcelable.Creator<OptionBanner>() {
        @Override
        public OptionBanner createFromParcel(Parcel source) {
            return new OptionBanner(source);  //using parcelable constructor
        }

        @Override
        public OptionBanner[] newArray(int size) {
            return new OptionBanner[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes each flag as "true" or "false" text, then the four strings; changing this order
        // without changing the constructor mixes up fields on read.
        out.writeString(String.valueOf(this.isCategoryPage));
        out.writeString(String.valueOf(this.isPdpPage));
        out.writeString(this.link);
        out.writeString(this.code);
        out.writeString(this.mediaUrl);
        out.writeString(this.name);
    }
}
