/*
 * Mutable model for a cancel or return request on an order: an order code, a full-or-partial flag,
 * reason and notes strings, a list of CancelReturnPartialEntry items and an action string. It only
 * stores values through getters and setters, so nothing checks that the entries agree with the
 * flag or that the action string is one of the expected values.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.order;

import java.util.List;

/**
 * {"orderCode":"2000000144",
 * "isFull":true,"reason":"dont
 * want","notes":"dont want","entries":[]}
 * for cancellation: return action will
 * be CANCELLED for return it will be
 * RETURNED
 *
 */
public class CancelReturnOrderModel {
    private String orderCode;
    private boolean isFull;
    private String reason;
    private String notes;
    /**
     * Null until setEntries is called; getEntries returns that same list reference, so changes
     * made through it reach this model.
     */
    private List<CancelReturnPartialEntry> entries;
    private String returnAction; //cancel - CANCELLED, return - RETURNED


    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean isFull) {
        this.isFull = isFull;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<CancelReturnPartialEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CancelReturnPartialEntry> entries) {
        this.entries = entries;
    }

    public String getReturnAction() {
        return returnAction;
    }

    public void setReturnAction(String returnAction) {
        this.returnAction = returnAction;
    }

}
