package in.com.talvinor.androidsdk.mobilesdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One style variant of a product as the variant picker shows it: the code of the product shown
 * on the page, the variant's code, style name and image URL. Parcelable, since the list travels in
 * the arguments of the colour fragment.
 */
public class ProductUrlCode implements Parcelable {

    private String baseCode;
    private String productCode;
    private String productStyleName;
    private String productUrl;

    public ProductUrlCode() {

    }

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductStyleName() {
        return productStyleName;
    }

    public void setProductStyleName(String productStyleName) {
        this.productStyleName = productStyleName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public ProductUrlCode(Parcel in) {
        this.baseCode = in.readString();
        this.productCode = in.readString();
        this.productStyleName = in.readString();
        this.productUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.baseCode);
        out.writeString(this.productCode);
        out.writeString(this.productStyleName);
        out.writeString(this.productUrl);
    }

    public static final Parcelable.Creator<ProductUrlCode> CREATOR = new Parcelable.Creator<ProductUrlCode>() {
        @Override
        public ProductUrlCode createFromParcel(Parcel source) {
            return new ProductUrlCode(source);
        }

        @Override
        public ProductUrlCode[] newArray(int size) {
            return new ProductUrlCode[size];
        }
    };
}
