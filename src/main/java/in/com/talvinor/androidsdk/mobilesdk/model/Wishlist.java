/*
 * Holds a wishlist's code, name, discontinued flag and a list of CartEntry items, and is
 * Serializable as a whole. The entries list starts empty and is never replaced except by
 * resetEntries, which sets it to null.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wishlist class to store parsed wishlist data
 */
public class Wishlist implements Serializable {

    private String code;
    private String name;
    /**
     * Boxed Boolean, so it is null until set, and unboxing it before then throws.
     */
    private Boolean hasDiscontinuedProducts;
    private ArrayList<CartEntry> entries = new ArrayList<>();

    public void setHasDiscontinuedProducts(Boolean hasDiscontinuedProducts) {
        this.hasDiscontinuedProducts = hasDiscontinuedProducts;
    }

    public Boolean getHasDiscontinuedProducts() {
        return hasDiscontinuedProducts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized ArrayList<CartEntry> getEntries() {
        return entries;
    }

    /**
     * Sets the list to null rather than emptying it, so getEntries returns null afterwards and no
     * method here restores a list.
     */
    public synchronized void resetEntries() {
        entries = null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
