/*
 * Holds one int, orderEntryNumber, which reads 0 until set, so 0 looks the same as unset.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

public class CartPromotionOrderEntry{

    private int orderEntryNumber;

    public int getOrderEntryNumber() {
        return orderEntryNumber;
    }

    public void setOrderEntryNumber(int orderEntryNumber) {
        this.orderEntryNumber = orderEntryNumber;
    }
}
