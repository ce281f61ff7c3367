package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store a promotion that a product can take part in.
 */
public class ProductPromotion {

    private String description;

    public String getDescription() {
        return description;
    }
}
