package in.com.talvinor.androidsdk.mobilesdk.model.product;

import java.util.List;

/**
 * Model to store the variant options of one variant type of a base product, with the option
 * that is selected (the variant being shown).
 */
public class ProductOption {

    private String variantType;
    private List<ProductOptionItem> options;
    private ProductOptionItem selected;

    public String getVariantType() {
        return variantType;
    }

    public List<ProductOptionItem> getOptions() {
        return options;
    }

    public ProductOptionItem getSelected() {
        return selected;
    }
}
