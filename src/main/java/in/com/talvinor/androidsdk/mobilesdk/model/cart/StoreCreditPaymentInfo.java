/*
 * Pairs a CartDeliveryAddress, held as the billing address, with a store credit amount.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

public class StoreCreditPaymentInfo {

    private CartDeliveryAddress billingAddress;

    /**
     * Kept as a String, not a number; this class never parses it, so callers must convert it
     * before doing arithmetic.
     */
    private String storeCreditAmount;

    public CartDeliveryAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(CartDeliveryAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getStoreCreditAmount() {
        return storeCreditAmount;
    }

    public void setStoreCreditAmount(String storeCreditAmount) {
        this.storeCreditAmount = storeCreditAmount;
    }
}
