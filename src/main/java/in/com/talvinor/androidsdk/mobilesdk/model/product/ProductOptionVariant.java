package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store one qualifier of a variant option, e.g. qualifier "size" with value "M", and
 * its image.
 */
public class ProductOptionVariant {

    private String qualifier;
    private String name;
    private String value;
    private Image image;

    public String getQualifier() {
        return qualifier;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Image getImage() {
        return image;
    }
}
