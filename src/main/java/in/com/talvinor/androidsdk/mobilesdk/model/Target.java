package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Product a ProductReferences points to: its code, name, image URL and price.
 */
public class Target {

    private String code;
    private String name;
    /**
     * Absolute URL of the product image.
     */
    private String url;
    private Price price;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Price getPrice() {
        return price;
    }
}
