package in.com.talvinor.androidsdk.mobilesdk.model;

import java.util.List;

/**
 * Search facet, e.g. Color or Price-Range, with the values the search results can be filtered by.
 */
public class Facet {

    private String name;
    /**
     * True when more than one of its values may be selected at a time.
     */
    private boolean multiSelect;
    private List<FacetValue> values;

    public String getName() {
        return name;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    /**
     * Values parsed from JSON carry no link back to their facet, so each value is linked to this
     * facet here before the list is returned.
     */
    public List<FacetValue> getValues() {
        if (values != null) {
            for (FacetValue value : values) {
                value.setFacet(this);
            }
        }
        return values;
    }
}
