package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store the stock of a product: its level and status.
 */
public class ProductStock {

    private int stockLevel;
    private ProductStockLevelStatus stockLevelStatus;

    public int getStockLevel() {
        return stockLevel;
    }

    public ProductStockLevelStatus getStockLevelStatus() {
        return stockLevelStatus;
    }
}
