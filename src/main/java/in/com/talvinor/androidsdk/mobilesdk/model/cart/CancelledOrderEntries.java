package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store one cancelled entry of an order.
 */
public class CancelledOrderEntries extends BaseOrderEntries {
}
