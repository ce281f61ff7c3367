package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store one cancelled or returned entry of an order: product text, quantity, reason and
 * status. Shared by {@link CancelledOrderEntries} and {@link RefundOrderEntries}.
 */
public abstract class BaseOrderEntries {

    private String productInfo;
    /**
     * Boxed, so null means the server sent no quantity.
     */
    private Integer quantity;
    private String reason;
    private String status;

    public String getProductInfo() {
        return productInfo;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }
}
