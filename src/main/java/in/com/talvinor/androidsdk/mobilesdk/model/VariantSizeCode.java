package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Model to store parsable response for Variant and corresponding size code API
 */
public class VariantSizeCode {
    /**
     * These fields are package-private, so classes in this package can read or set them without
     * the accessors.
     */
    String variantCode;
    String variantSize;

    public String getVariantCode() {
        return variantCode;
    }

    public void setVariantCode(String variantCode) {
        this.variantCode = variantCode;
    }

    public String getVariantSize() {
        return variantSize;
    }

    public void setVariantSize(String variantSize) {
        this.variantSize = variantSize;
    }
}
