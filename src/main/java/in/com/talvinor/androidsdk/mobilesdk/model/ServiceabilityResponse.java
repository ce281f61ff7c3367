/*
 * Carries a pinCode string and two boolean flags, isCodAvailable and isServiceable. The flags read
 * false until their setters run, and the pin code stays null until setPinCode is called.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

public class ServiceabilityResponse {

    private boolean isCodAvailable;
    private boolean isServiceable;
    private String pinCode;

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public boolean isCodAvailable() {
        return isCodAvailable;
    }

    public void setCodAvailable(boolean isCodAvailable) {
        this.isCodAvailable = isCodAvailable;
    }

    public boolean isServiceable() {
        return isServiceable;
    }

    public void setServiceable(boolean isServiceable) {
        this.isServiceable = isServiceable;
    }
}
