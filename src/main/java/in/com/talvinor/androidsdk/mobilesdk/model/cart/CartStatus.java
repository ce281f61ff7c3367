package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store parsable cart status API response
 */

public class CartStatus {

    /**
     * Defaults to 0 when never set, which looks the same as a real count of zero.
     */
    private int cartUnitCount;

    public int getCartUnitCount() {
        return cartUnitCount;
    }

    public void setCartUnitCount(int cartUnitCount) {
        this.cartUnitCount = cartUnitCount;
    }
}
