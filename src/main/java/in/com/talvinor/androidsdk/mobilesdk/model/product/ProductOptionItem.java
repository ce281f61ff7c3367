package in.com.talvinor.androidsdk.mobilesdk.model.product;

import java.util.List;

/**
 * Model to store one variant option of a product: the variant's code, stock level and its
 * qualifiers (style, size ...).
 */
public class ProductOptionItem {

    private String code;
    private String name;
    private String qualifier;
    private String value;
    /**
     * Boxed, so null means the stock level is unknown.
     */
    private Integer stockLevel;
    private boolean selectedOption;
    private List<ProductOptionVariant> variantOptionQualifiers;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getStockLevel() {
        return stockLevel;
    }

    public boolean isSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(boolean selectedOption) {
        this.selectedOption = selectedOption;
    }

    public List<ProductOptionVariant> getVariantOptionQualifiers() {
        return variantOptionQualifiers;
    }
}
