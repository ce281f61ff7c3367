package in.com.talvinor.androidsdk.mobilesdk.model.order;

import java.util.List;

/**
 * Model to store parsable response of the cancellable and returnable entries APIs: the entries
 * of an order that can be cancelled or returned and the reasons to choose from.
 */
public class OrderModel {

    private List<OrderEntryNew> entries;
    private List<Reason> reasons;

    public List<OrderEntryNew> getEntries() {
        return entries;
    }

    public List<Reason> getReasons() {
        return reasons;
    }
}
