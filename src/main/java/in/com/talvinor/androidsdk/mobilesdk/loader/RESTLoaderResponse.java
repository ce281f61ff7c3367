package in.com.talvinor.androidsdk.mobilesdk.loader;

/**
 * Result of a {@link RESTLoader} request.
 * Code 1: success, data is the response body.
 * Code 0: the server answered with an error, data is its error text.
 * Code 2: the server could not be reached, data is a message for the user.
 */
public class RESTLoaderResponse {

    private int code;
    private String data;

    public RESTLoaderResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never null.
     */
    public String getData() {
        return data;
    }
}
