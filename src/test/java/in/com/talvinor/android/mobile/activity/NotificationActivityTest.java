/*
 * Robolectric tests of the notifications inbox. The inbox loads notifications from the test shop
 * into a RecyclerView, and a tap on a row starts a product page, a product list or an in-app web
 * page. Tests open the inbox directly or through the home screen's bell item, wait with
 * TestShop.idleUntil for rows to be drawn, and check the intents that taps start. fetch reads the
 * web row's page over HTTP to show the shop serves that exact address.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: the notifications inbox and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void bellOpensTheServersNotificationsAndATapOpensTheProduct() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.notification));
        RecyclerView list = openList(shadowOf(main).getNextStartedActivity());
        // Checks both the adapter's count and the drawn child count, because getChildAt reaches
        // only rows that have been laid out.
        assertTrue(TestShop.idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        assertEquals("New: Floral Summer Dress", heading(list, 1));

        NotificationActivity inbox = (NotificationActivity) list.getContext();
        list.getChildAt(1).performClick();
        Intent product = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The product page learns which product to show from the "product_code" extra.
        assertEquals("P2001-RED", product.getStringExtra("product_code"));
    }

    @Test
    public void tapsOpenTheListAndTheWebPageTheyPointTo() throws Exception {
        // A null intent opens the inbox directly, as it opens from the bell.
        RecyclerView list = openList(null);
        assertTrue(TestShop.idleUntil(() -> list.getChildCount() == 3));
        NotificationActivity inbox = (NotificationActivity) list.getContext();

        list.getChildAt(0).performClick();
        Intent plp = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), plp.getComponent().getClassName());
        // The product list receives its category as a parcelable Category under "category_type".
        assertEquals("men-shirts", ((Category) plp.getParcelableExtra("category_type")).getCode());

        list.getChildAt(2).performClick();
        Intent web = shadowOf(inbox).getNextStartedActivity();
        NotificationWebViewActivity page = Robolectric.buildActivity(NotificationWebViewActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The address is the configured web services base URL plus the offer path and a fixed
        // query string.
        assertEquals(SDKSettings.getSettingValue("web_services_base_url_preference")
                + "/offers/free-delivery?site=talvinor&uiel=Mobile", url);
        assertEquals("Free delivery", page.getTitle());
        // Confirms the shop serves the exact URL the web view was given.
        assertTrue(fetch(url).contains("<h1>Free delivery</h1>"));
    }

    @Test
    public void anUnreachableServerShowsTheServerErrorRow() throws Exception {
        // The base URL is changed before the inbox is built, so its request goes to an address the
        // test expects to be unreachable. The list then holds one row with the server error label.
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:1");
        RecyclerView list = openList(null);
        String error = list.getContext().getString(R.string.label_server_error);
        assertTrue(TestShop.idleUntil(() -> list.getChildCount() == 1 && error.equals(heading(list, 0))));
    }

    private static RecyclerView openList(Intent intent) {
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        return (RecyclerView) inbox.findViewById(R.id.notification_list);
    }

    private static String heading(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNotificationItemHeading)).getText().toString();
    }

    /** The page as the WebView would get it from the server. */
    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The "\A" delimiter makes the whole body one token. Scanner.next throws
        // NoSuchElementException if the body is empty.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }
}
