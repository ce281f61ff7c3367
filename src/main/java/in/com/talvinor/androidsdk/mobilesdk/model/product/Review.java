package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store one review of a product, as submitted with headline, comment and rating.
 */
public class Review {

    private String headline;
    private String comment;
    private Double rating;

    public String getHeadline() {
        return headline;
    }

    public String getComment() {
        return comment;
    }

    public Double getRating() {
        return rating;
    }
}
