package in.com.talvinor.androidsdk.mobilesdk.model.cart;

import in.com.talvinor.androidsdk.mobilesdk.model.Pagination;

import java.util.List;

/**
 * Model to store parsable order history API response: one page of orders and its pagination.
 */
public class CartOrdersList {

    private List<GroupedCartOrder> orders;
    private Pagination pagination;

    public List<GroupedCartOrder> getOrders() {
        return orders;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
