package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Spelling correction the product search offers for a search text.
 */
public class DidYouMean {

    private String name;

    public String getName() {
        return name;
    }
}
