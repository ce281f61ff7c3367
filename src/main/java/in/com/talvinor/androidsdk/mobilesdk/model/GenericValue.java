package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * One plain value of a list the server returns, e.g. a spelling suggestion.
 */
public class GenericValue {

    private String value;

    public String getValue() {
        return value;
    }
}
