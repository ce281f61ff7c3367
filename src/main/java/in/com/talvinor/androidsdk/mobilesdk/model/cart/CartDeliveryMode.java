package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import in.com.talvinor.androidsdk.mobilesdk.model.Price;

/**
 * Model to store a delivery mode of a cart or an order; selected marks the one the cart uses.
 */
public class CartDeliveryMode {

    private String code;
    private String name;
    private String description;
    private Price deliveryCost;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Price getDeliveryCost() {
        return deliveryCost;
    }

    public boolean isSelected() {
        return selected;
    }
}
