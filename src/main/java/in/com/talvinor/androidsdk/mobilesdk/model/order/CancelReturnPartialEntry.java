package in.com.talvinor.androidsdk.mobilesdk.model.order;

/**
 * One order entry of a partial cancel or return request: the entry as OrderEntryNew describes it
 * plus the quantity, reason key and note the user gave. Sent as JSON within
 * CancelReturnOrderModel.
 */
public class CancelReturnPartialEntry extends OrderEntryNew {

    private Integer quantity;
    private String reason;
    private String note;

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
