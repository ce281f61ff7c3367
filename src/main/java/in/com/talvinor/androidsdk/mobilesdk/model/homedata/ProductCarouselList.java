package in.com.talvinor.androidsdk.mobilesdk.model.homedata;

import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.List;

/**
 * Products of one carousel of the home or category landing page. products is null until set.
 */
public class ProductCarouselList {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
