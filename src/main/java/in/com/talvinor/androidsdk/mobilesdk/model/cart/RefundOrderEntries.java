package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store one returned (refunded) entry of an order.
 */
public class RefundOrderEntries extends BaseOrderEntries {
}
