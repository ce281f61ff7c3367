package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store a payment mode offered for the cart, e.g. mode "COD" or "Online Banking".
 */
public class PaymentMode {

    private String mode;
    private String info;
    private boolean available;

    public String getMode() {
        return mode;
    }

    public String getInfo() {
        return info;
    }

    public boolean isAvailable() {
        return available;
    }
}
