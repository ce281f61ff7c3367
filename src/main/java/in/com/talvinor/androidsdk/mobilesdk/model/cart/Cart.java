/*
 * Holds one cart as the cart API returns it: entries, promotions, vouchers, price totals, delivery
 * and payment choices, payback data and the status of a voucher action. Almost every field is
 * read-only; pickup alone has a setter, so it is the only value that can change after parsing. Any
 * list, Price or nested object the response lacks stays null, so callers must check before use.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.ServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to store parsable cart API response: entries, promotions, vouchers, prices, delivery and
 * payment choices. status carries the message of a voucher apply or remove.
 */
public class Cart {

    private String code;
    /**
     * Taken as sent, not counted from entries; 0 when the response lacks it.
     */
    private int totalItems;
    /**
     * Declared as ArrayList, like appliedProductPromotions, so the getter hands out the concrete
     * type; null when the response has no entries.
     */
    private ArrayList<CartEntry> entries;

    /**
     * Promotions are split into applied and potential at both product and order level, giving four
     * separate lists, each null when absent.
     */
    private ArrayList<CartPromotion> appliedProductPromotions;
    private List<CartPromotion> potentialProductPromotions;
    private List<CartPromotion> appliedOrderPromotions;
    private List<CartPromotion> potentialOrderPromotions;
    private List<Voucher> appliedVouchers;

    /**
     * Totals come ready-made from the server and nothing here adds them up, so totalPrice is never
     * checked against subTotal minus the discounts.
     */
    private Price subTotal;
    private Price deliveryCost;
    private Price codCharges;
    private Price productDiscounts;
    private Price orderDiscounts;
    private Price totalGiftWrapPrice;
    private Price totalPrice;
    private Price totalPriceWithTax;
    private Price totalPayableBalance;
    private Price shopMoreForFreeDelivery;

    private CartDeliveryAddress deliveryAddress;
    private List<CartDeliveryMode> deliveryModes;
    /**
     * True when the cart is to be picked up in a store rather than delivered.
     */
    private boolean pickup;
    private List<PaymentMode> paymentModes;
    private StoreCreditPaymentInfo storeCreditPaymentInfo;

    private String paybackCardNumber;
    private String paybackEarnHtml;

    /**
     * Reuses ServerResponse, so its status is the String "true" on success rather than a boolean.
     */
    private ServerResponse status;

    public String getCode() {
        return code;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public ArrayList<CartEntry> getEntries() {
        return entries;
    }

    public ArrayList<CartPromotion> getAppliedProductPromotions() {
        return appliedProductPromotions;
    }

    public List<CartPromotion> getPotentialProductPromotions() {
        return potentialProductPromotions;
    }

    public List<CartPromotion> getAppliedOrderPromotions() {
        return appliedOrderPromotions;
    }

    public List<CartPromotion> getPotentialOrderPromotions() {
        return potentialOrderPromotions;
    }

    public List<Voucher> getAppliedVouchers() {
        return appliedVouchers;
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

    public Price getProductDiscounts() {
        return productDiscounts;
    }

    public Price getOrderDiscounts() {
        return orderDiscounts;
    }

    public Price getTotalGiftWrapPrice() {
        return totalGiftWrapPrice;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    public Price getTotalPriceWithTax() {
        return totalPriceWithTax;
    }

    public Price getTotalPayableBalance() {
        return totalPayableBalance;
    }

    public Price getShopMoreForFreeDelivery() {
        return shopMoreForFreeDelivery;
    }

    public CartDeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public List<CartDeliveryMode> getDeliveryModes() {
        return deliveryModes;
    }

    public boolean isPickup() {
        return pickup;
    }

    /**
     * Changes only this object in memory; nothing here sends the choice to the server.
     */
    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public List<PaymentMode> getPaymentModes() {
        return paymentModes;
    }

    public StoreCreditPaymentInfo getStoreCreditPaymentInfo() {
        return storeCreditPaymentInfo;
    }

    public String getPaybackCardNumber() {
        return paybackCardNumber;
    }

    public String getPaybackEarnHtml() {
        return paybackEarnHtml;
    }

    public ServerResponse getStatus() {
        return status;
    }
}
