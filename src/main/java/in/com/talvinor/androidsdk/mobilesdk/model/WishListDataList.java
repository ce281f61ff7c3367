package in.com.talvinor.androidsdk.mobilesdk.model;

import java.util.List;

/**
 * Wishlist class used to store list of Wishlist objects
 */
public class WishListDataList {

    /**
     * Null until set. The getter returns the stored list itself, not a copy.
     */
    private List<Wishlist> whislists;

    public List<Wishlist> getWhislists() {
        return whislists;
    }

    public void setWhislists(List<Wishlist> whislists) {
        this.whislists = whislists;
    }
}
