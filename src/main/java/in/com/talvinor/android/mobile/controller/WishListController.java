/*
 * Registers as a RESTLoader observer but acts on nothing: the constructor and onReceiveResult have
 * empty bodies, so any response passed in is dropped and no outbox handler is notified.
 */
package in.com.talvinor.android.mobile.controller;

import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;

public class WishListController extends Controller implements RESTLoaderObserver {

    public WishListController()
    {
    }



    @Override
    public void onReceiveResult(RESTLoaderResponse result, WebserviceMethodEnums id)
    {
    }

}
