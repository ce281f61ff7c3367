/*
 * Tests MainCategoriesListController's three home data requests and its spelling suggestions,
 * keeping each outbox message through a main-looper handler. The three tests built on fetchAll
 * show one code per request and outcome: home page 3, 5 or 4, categories 6, 8 or 7, and swatches
 * 11, 13 or 12. These stand for an answer, a server error and a network error, brought about by
 * the running server, a base URL with an extra path and a closed port.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;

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
public class MainCategoriesListControllerTest {

    private final List<Message> mMessages = new ArrayList<>();
    private MainCategoriesListController mController;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mController = new MainCategoriesListController();
        // Copies are kept, since each original is recycled once handled.
        mController.addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> mMessages.add(Message.obtain(msg))));
    }

    @Test
    public void homeCategoriesAndSwatchesArriveWithTheirJson() throws Exception {
        List<Message> messages = fetchAll();
        assertEquals(3, messages.get(0).what);
        // Each message carries its raw JSON, which is checked for a key or value of that answer.
        assertTrue(((String) messages.get(0).obj).contains("homeOptionalBanners"));
        assertEquals(6, messages.get(1).what);
        assertTrue(((String) messages.get(1).obj).contains("subCategory"));
        assertEquals(11, messages.get(2).what);
        assertTrue(((String) messages.get(2).obj).contains("\"BLUE\""));
    }

    @Test
    public void serverErrorsArriveAsTheirMessages() throws Exception {
        // An extra path keeps the server reachable while every request misses.
        SDKSettings.setSettingValue("web_services_base_url_preference",
                SDKSettings.getSettingValue("web_services_base_url_preference") + "/nowhere");
        List<Message> messages = fetchAll();
        assertEquals(5, messages.get(0).what);
        assertEquals(8, messages.get(1).what);
        assertEquals(13, messages.get(2).what);
    }

    @Test
    public void networkErrorsArriveAsTheirMessages() throws Exception {
        // A port bound and closed again has no listener, so all three requests fail to connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:" + socket.getLocalPort());
        List<Message> messages = fetchAll();
        assertEquals(4, messages.get(0).what);
        assertEquals(7, messages.get(1).what);
        assertEquals(12, messages.get(2).what);
    }

    @Test
    public void spellingSuggestionsArriveAsMessage2() throws Exception {
        mController.getSpellingSuggestions(mActivity, "shirr");
        assertTrue(TestShop.idleUntil(() -> mMessages.size() == 1));
        assertEquals(2, mMessages.get(0).what);
        // The correction for shirr is also kept in the controller.
        assertTrue(mController.getSearchSuggestions().contains("shirt"));
    }

    /**
     * The three requests one after the other, each answer in its turn.
     */
    private List<Message> fetchAll() throws Exception {
        // Each request waits for its own message before the next is sent, so indexes 0, 1 and 2
        // hold the home, category and swatch answers.
        mController.getHomePageData(mActivity);
        assertTrue(TestShop.idleUntil(() -> mMessages.size() == 1));
        mController.getCategoryData(mActivity);
        assertTrue(TestShop.idleUntil(() -> mMessages.size() == 2));
        mController.getColorSwatchesData(mActivity);
        assertTrue(TestShop.idleUntil(() -> mMessages.size() == 3));
        return mMessages;
    }
}
