package in.com.talvinor.androidsdk.mobilesdk.model;

import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.List;

/**
 * Model to store parsable response of the product search: one page of products, the sub categories
 * of the category searched, the facets and sorts the search can be refined by, its paging state
 * and, for a text that finds nothing, a spelling suggestion (else null).
 */
public class ProductList {

    private List<Product> products;
    private List<Category> categories;
    private List<Facet> facets;
    private List<Sort> sorts;
    private Pagination pagination;
    private DidYouMean didYouMean;

    public List<Product> getProducts() {
        return products;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Facet> getFacets() {
        return facets;
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public DidYouMean getDidYouMean() {
        return didYouMean;
    }
}
