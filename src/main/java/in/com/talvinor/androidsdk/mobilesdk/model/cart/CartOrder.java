/*
 * Holds a placed order as read from the order API: its code, creation time, status text and cancel
 * and return flags, its entries with those cancelled or refunded so far, its consignments, the
 * price breakdown, and the chosen delivery address, mode and payment. Every field has a plain
 * getter and the class has no setters, so an instance is filled from outside rather than built up
 * through calls. Getters return the held lists and objects directly, so a caller changing a
 * returned list changes this order.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.order.OrderData;

import java.util.List;

/**
 * Model to store parsable order API response: a placed order with its entries, prices,
 * addresses, payment, consignments and the entries cancelled or returned so far.
 */
public class CartOrder extends OrderData {

    private String code;
    /**
     * ISO-8601 date and time the order was created.
     */
    private String created;
    private String statusDisplay;
    /**
     * The class only stores these flags; it does not derive them from the cancelled or refunded
     * entry lists.
     */
    private boolean cancelable;
    private boolean returnable;

    /**
     * Entries use CartEntry, the same type a cart holds.
     */
    private List<CartEntry> entries;
    /**
     * Either list may be null, as no field here gets a default, so check before iterating.
     */
    private List<CancelledOrderEntries> cancelledOrderEntries;
    private List<RefundOrderEntries> refundOrderEntries;
    private List<ConsignmentData> consignments;

    private Price subTotal;
    private Price deliveryCost;
    /**
     * Kept as its own price beside deliveryCost; nothing here adds the parts up.
     */
    private Price codCharges;
    private Price totalDiscounts;
    /**
     * Stored as received, not computed from subTotal, deliveryCost, codCharges and totalDiscounts.
     */
    private Price totalPriceWithTax;

    private CartDeliveryAddress deliveryAddress;
    private CartDeliveryMode deliveryMode;
    private StoreCreditPaymentInfo paymentInfo;
    /**
     * The mode as text, such as a PaymentMode's mode, kept apart from the typed paymentInfo.
     */
    private String paymentMode;

    public String getCode() {
        return code;
    }

    public String getCreated() {
        return created;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public List<CartEntry> getEntries() {
        return entries;
    }

    public List<CancelledOrderEntries> getCancelledOrderEntries() {
        return cancelledOrderEntries;
    }

    public List<RefundOrderEntries> getRefundOrderEntries() {
        return refundOrderEntries;
    }

    public List<ConsignmentData> getConsignments() {
        return consignments;
    }

    public Price getSubTotal() {
        return subTotal;
    }

    public Price getDeliveryCost() {
        return deliveryCost;
    }

    public Price getCodCharges() {
        return codCharges;
    }

    public Price getTotalDiscounts() {
        return totalDiscounts;
    }

    public Price getTotalPriceWithTax() {
        return totalPriceWithTax;
    }

    public CartDeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public CartDeliveryMode getDeliveryMode() {
        return deliveryMode;
    }

    public StoreCreditPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getPaymentMode() {
        return paymentMode;
    }
}
