package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.io.Serializable;

/**
 * Model to store one entry of a cart, an order or a wishlist.
 */
public class CartEntry implements CartItem, Serializable {

    private int entryNumber;
    private Product product;
    /**
     * Boxed, so null means the server sent no quantity.
     */
    private Integer quantity;
    private Price basePrice;
    private Price totalPrice;
    /**
     * False for entries the shopper cannot change, such as free products of a promotion.
     */
    private boolean updateable;
    private boolean giftWrap;
    /**
     * Not sent by the server: filled in from the cart's applied product promotions.
     */
    private String productPromotionDescription;

    public int getEntryNumber() {
        return entryNumber;
    }

    public Product getProduct() {
        return product;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Price getBasePrice() {
        return basePrice;
    }

    public Price getTotalPrice() {
        return totalPrice;
    }

    public boolean getUpdateable() {
        return updateable;
    }

    public boolean isGiftWrap() {
        return giftWrap;
    }

    public void setGiftWrap(boolean giftWrap) {
        this.giftWrap = giftWrap;
    }

    public String getProductPromotionDescription() {
        return productPromotionDescription;
    }

    public void setProductPromotionDescription(String productPromotionDescription) {
        this.productPromotionDescription = productPromotionDescription;
    }
}
