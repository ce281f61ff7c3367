package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Sort order offered by the product search, flagged when it is the one in use.
 */
public class Sort {

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }
}
