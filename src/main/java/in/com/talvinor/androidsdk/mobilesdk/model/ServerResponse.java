package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Model to store parsable status response of an API, e.g. add to wishlist or apply voucher
 */
public class ServerResponse {

    /**
     * "true" on success, kept as the String the server sends.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
