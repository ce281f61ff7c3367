package in.com.talvinor.android.mobile;

import android.os.Looper;

import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in shop server of the tests, and waiting for its answers.
 */
public class TestShop {

    private static ShopServer sServer;

    /**
     * Starts the server once, points the app at it and resets it to its data file.
     */
    public static ShopServer start() throws IOException {
        if (sServer == null) {
            sServer = ShopServer.start(0);
        }
        setReachable(true);
        SDKSettings.setSettingValue("payu_server_url_preference", "http://127.0.0.1:" + sServer.getPort() + "/payu/_payment");
        sServer.reset();
        return sServer;
    }

    /**
     * Points the app at the server, or at a port of this machine where nothing listens.
     */
    public static void setReachable(boolean reachable) {
        SDKSettings.setSettingValue("web_services_base_url_preference",
                "http://127.0.0.1:" + (reachable ? sServer.getPort() : 1));
    }

    /**
     * Runs the main looper until the condition holds or 5 s have passed (requests run on their own
     * threads and post their answers to the main looper). A condition that throws, such as on a row
     * not laid out yet, does not hold yet.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !holds(condition); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return holds(condition);
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }
}
