package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store one order of the order history, with the full order in orderData.
 */
public class GroupedCartOrder {

    private String code;
    /**
     * ISO-8601 date and time the order was placed.
     */
    private String placed;
    private String statusDisplay;
    private CartOrder orderData;

    public String getCode() {
        return code;
    }

    public String getPlaced() {
        return placed;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public CartOrder getOrderData() {
        return orderData;
    }
}
