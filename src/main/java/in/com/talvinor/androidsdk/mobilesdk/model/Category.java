package in.com.talvinor.androidsdk.mobilesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Category of the catalog: its title, code, image URL and sub categories. The root of the category
 * tree comes from the global categories API; a Category with only title and code travels to the
 * category screens as an Intent extra.
 */
public class Category implements Parcelable {

    private String title;
    private String code;
    private String mediaURL;
    /**
     * Null until set by the parser or the first addChildCategory.
     */
    private List<Category> subCategory;

    public Category() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public List<Category> getSubCategory() {
        return subCategory;
    }

    /**
     * Appends child to the sub categories, creating the list on the first call.
     */
    public void addChildCategory(Category child) {
        if (subCategory == null) {
            subCategory = new ArrayList<Category>();
        }
        subCategory.add(child);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Category(Parcel in) {
        this.title = in.readString();
        this.code = in.readString();
        this.mediaURL = in.readString();
        this.subCategory = in.createTypedArrayList(Category.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeString(this.code);
        out.writeString(this.mediaURL);
        // A null list is written as null and read back as null.
        out.writeTypedList(this.subCategory);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
