/*
 * Tests AddressListController's outbox messages against TestShop. A main-looper handler records
 * each message the controller sends, and nextMessage waits for the next one so a test can check
 * its code, its text or the controller's address model. Address requests fail without a session,
 * so signIn logs the test account in through RESTLoader first. The error tests skip signIn or
 * point the base URL at a closed port.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressListControllerTest {

    private final List<Message> mMessages = new ArrayList<>();
    private AddressListController mController;
    private Activity mActivity;
    private RESTLoaderResponse mLogin;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mController = new AddressListController(new ArrayList<CartDeliveryAddress>(), mActivity);
        // Message.obtain copies each message because the looper recycles the original after
        // dispatch; returning true from add marks it handled.
        mController.addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> mMessages.add(Message.obtain(msg))));
    }

    @Test
    public void addressesLoadIntoTheModel() throws Exception {
        signIn();
        mController.getAddresses();
        // The load reports code 1 and fills the model with the account's two addresses.
        assertEquals(1, nextMessage().what);
        assertEquals(2, mController.getModel().size());

        mController.deleteAddress("address-1");
        // Deleting reports code 1 too, and address-2 is then first.
        assertEquals(1, nextMessage().what);
        assertEquals("address-2", mController.getModel().get(0).getId());
    }

    @Test
    public void serviceabilityAndDeliveryAddressArriveAsTheirMessages() throws Exception {
        signIn();
        // The two pin codes get different codes: 6 for 560001 and 7 for 999999.
        mController.checkCartAvailability("560001", "IN");
        assertEquals(6, nextMessage().what);
        mController.checkCartAvailability("999999", "IN");
        assertEquals(7, nextMessage().what);

        mController.setDeliveryAddress("address-2");
        Message message = nextMessage();
        assertEquals(2, message.what);
        assertTrue(((String) message.obj).contains("address-2"));
    }

    @Test
    public void serverErrorsArriveWithTheServersText() throws Exception {
        // Without signIn the request fails, with the server's text as the message object.
        mController.getAddresses();
        Message message = nextMessage();
        assertEquals(3, message.what);
        assertTrue(((String) message.obj).length() > 0);

        signIn();
        mController.deleteAddress("no-such-address");
        assertEquals(5, nextMessage().what);
    }

    @Test
    public void networkErrorArrivesAsMessage9() throws Exception {
        // Binding port 0 picks a free port; once closed again it has no listener, so requests
        // there fail to connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:" + socket.getLocalPort());
        mController.getAddresses();
        assertEquals(9, nextMessage().what);
    }

    private Message nextMessage() throws Exception {
        // Taking the count before the wait makes the returned message the first one added after
        // the call.
        int count = mMessages.size();
        assertTrue(TestShop.idleUntil(() -> mMessages.size() > count));
        return mMessages.get(count);
    }

    private void signIn() throws Exception {
        QueryBundle query = new QueryBundle();
        Bundle bundle = new Bundle();
        bundle.putString("username", "asha@example.com");
        bundle.putString("password", "asha1234");
        query.setBundle(bundle);
        RESTLoader.execute(mActivity, WebserviceMethodEnums.METHOD_LOGIN, query,
                (response, method) -> mLogin = response, false, false);
        assertTrue(TestShop.idleUntil(() -> mLogin != null));
        assertEquals(1, mLogin.getCode());
    }
}
