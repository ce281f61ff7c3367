/*
 * Callback through which a loader hands back a REST response along with its web-service method
 * enum.
 */
package in.com.talvinor.androidsdk.mobilesdk.loader;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;

public interface RESTLoaderObserver {

    public void onReceiveResult(RESTLoaderResponse loaderResponse, WebserviceMethodEnums webserviceMethodEnums);

}
