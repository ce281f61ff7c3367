package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Model to store parsable response of the COD OTP verification API
 */
public class CodOtp {

    /**
     * "true" when the OTP entered matches the one sent, kept as the String the server sends.
     */
    private String isMatch;
    private String errorMessage;

    public String getIsMatch() {
        return isMatch;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
