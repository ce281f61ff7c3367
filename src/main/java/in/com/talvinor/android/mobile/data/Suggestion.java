package in.com.talvinor.android.mobile.data;

/**
 * One product name suggested for the text typed in the search field (METHOD_AUTO_COMPLETE).
 */
public class Suggestion {

    private String value;

    public String getValue() {
        return value;
    }
}
