package in.com.talvinor.androidsdk.mobilesdk.model.cart;

/**
 * Model to store a voucher applied to the cart.
 */
public class Voucher {

    private String voucherCode;

    public String getVoucherCode() {
        return voucherCode;
    }
}
