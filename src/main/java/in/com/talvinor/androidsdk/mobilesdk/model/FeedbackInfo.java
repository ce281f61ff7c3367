package in.com.talvinor.androidsdk.mobilesdk.model;

import java.util.List;

/**
 * Model to store parsable response of the feedback categories API
 */
public class FeedbackInfo {

    private List<String> categories;

    public List<String> getCategories() {
        return categories;
    }
}
