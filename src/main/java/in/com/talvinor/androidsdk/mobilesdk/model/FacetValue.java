package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * One value of a search facet with its product count and selection flag.
 */
public class FacetValue {

    private String name;
    /**
     * Number of products having this value.
     */
    private Integer count;
    private boolean selected;
    /**
     * Facet this value belongs to, set by Facet.getValues. Transient, so it is neither parsed nor
     * written as JSON.
     */
    private transient Facet facet;
    /**
     * selected as it was before the first setSelected call, null until that call.
     */
    private transient Boolean previousState;

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * The first call keeps the current flag as the previous state.
     */
    public void setSelected(boolean selected) {
        if (previousState == null) {
            previousState = this.selected;
        }
        this.selected = selected;
    }

    /**
     * Selection flag as the search returned it, before any setSelected call.
     */
    public boolean getPreviousState() {
        return previousState != null ? previousState : selected;
    }

    public Facet getFacet() {
        return facet;
    }

    void setFacet(Facet facet) {
        this.facet = facet;
    }
}
