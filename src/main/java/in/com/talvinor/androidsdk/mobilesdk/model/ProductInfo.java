/*
 * Pairs one Product with a list of ProductReferences, each held through a plain getter and setter.
 * Setters store the given objects as they are, so later changes to the passed list show through
 * getProductReferences, and either field stays null until set.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.ArrayList;

public class ProductInfo {
    private ArrayList<ProductReferences> productReferences;
    private Product productData;

    public ArrayList<ProductReferences> getProductReferences() {
        return productReferences;
    }

    public void setProductReferences(final ArrayList<ProductReferences> productReferences) {
        this.productReferences = productReferences;
    }

    public Product getProductData() {
        return productData;
    }

    public void setProductData(Product productData) {
        this.productData = productData;
    }
}
