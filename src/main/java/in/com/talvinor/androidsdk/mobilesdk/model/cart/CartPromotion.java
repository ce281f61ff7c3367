package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import java.util.List;

/**
 * Model to store a promotion of the cart, with the entries it consumes. Listed as a cart item.
 */
public class CartPromotion implements CartItem {

    private String description;
    private List<CartPromotionOrderEntry> consumedEntries;

    public String getDescription() {
        return description;
    }

    public List<CartPromotionOrderEntry> getConsumedEntries() {
        return consumedEntries;
    }
}
