/*
 * Plain holder for one order entry's values: a product name, two boxed integers and an action
 * string, each read and written through its own getter and setter.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.order;

public class OrderEntryNew {

    /**
     * Both Integer fields are boxed, so they stay null until set, and unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer maxQuantity;
    private String productName;
    private Integer orderEntry;
    private String returnAction; //cancel - CANCELLED, return - RETURNED

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(Integer orderEntry) {
        this.orderEntry = orderEntry;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getReturnAction() {
        return returnAction;
    }

    public void setReturnAction(String returnAction) {
        this.returnAction = returnAction;
    }
}
