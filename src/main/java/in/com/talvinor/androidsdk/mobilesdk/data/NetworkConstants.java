/*
 * Shared network constants: a timeout value of 60000 and user-facing messages for no connectivity
 * and for an unreachable server.
 */
package in.com.talvinor.androidsdk.mobilesdk.data;

public class NetworkConstants {

    public static final int NETWORK_TIME_OUT_DURATION = 60000;
    public static final String ERROR_NETWORK_REACHABILITY = "No Network, Please check your network connectivity..";
    public static final String ERROR_NETWORK_TIMEOUT = "Unable to reach Server, either server is down or check your network connectivity..";
}
