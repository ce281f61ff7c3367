package in.com.talvinor.androidsdk.mobilesdk.model.order;

/**
 * Reason a user can give for cancelling or returning an order, identified by its key.
 */
public class Reason {

    private String reasonKey;

    public String getReasonKey() {
        return reasonKey;
    }
}
