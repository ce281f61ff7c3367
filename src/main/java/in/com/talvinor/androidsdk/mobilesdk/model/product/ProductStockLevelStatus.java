package in.com.talvinor.androidsdk.mobilesdk.model.product;

/**
 * Model to store a stock level status. Inside a product's stock it carries the code (e.g.
 * "inStock", lower case "instock"); as the answer to adding a product to the cart it carries the
 * statusCode (e.g. "success", "lowStock") and the quantity that was available.
 */
public class ProductStockLevelStatus extends ProductOptionStockLevelStatus {

    private String statusCode;
    private String quantity;

    public String getCodeLowerCase() {
        return getCodeLowerCaseString();
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getQuantity() {
        return quantity;
    }
}
