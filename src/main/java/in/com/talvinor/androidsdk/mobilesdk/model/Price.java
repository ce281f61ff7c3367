package in.com.talvinor.androidsdk.mobilesdk.model;

import java.io.Serializable;

/**
 * Price as the server sends it: the plain amount and the text to display. Serializable, since
 * the cart entries of a Serializable Wishlist hold prices.
 */
public class Price implements Serializable {

    /**
     * Plain amount, e.g. "1299.0". Kept as a String, so any parsing happens where it is used.
     */
    private String value;
    /**
     * Display text, e.g. with the currency symbol.
     */
    private String formattedValue;

    public Price() {

    }

    public String getValue() {
        return value;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }
}
