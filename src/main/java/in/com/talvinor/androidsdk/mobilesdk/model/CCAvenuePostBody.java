/*
 * Holds one string value, encRequest, through a plain getter and setter pair, with no checks on
 * it.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

public class CCAvenuePostBody {
    private String encRequest;

    public String getEncRequest() {
        return encRequest;
    }

    public void setEncRequest(String encRequest) {
        this.encRequest = encRequest;
    }
}
