/*
 * Holds four strings, trackingID, statusDisplay, currentLocation and lspProvider, each with a
 * plain getter and setter. All start null, and the setters store whatever they are given,
 * including null or empty strings, without any checks.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.cart;

public class ConsignmentData {

    private String trackingID;
    private String statusDisplay;
    private String currentLocation;
    private String lspProvider;

    public String getTrackingID() {
        return trackingID;
    }

    public void setTrackingID(String trackingID) {
        this.trackingID = trackingID;
    }

    public String getLspProvider() {
        return lspProvider;
    }

    public void setLspProvider(String lspProvider) {
        this.lspProvider = lspProvider;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public void setStatusDisplay(String statusDisplay) {
        this.statusDisplay = statusDisplay;
    }
}
