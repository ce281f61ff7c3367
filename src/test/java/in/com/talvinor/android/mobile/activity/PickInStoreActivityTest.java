/*
 * Robolectric tests of the screens that list dealers and stores by the device's location. A
 * pick-in-store screen, started from the cart's pick-up-from-dealer option, returns the chosen
 * store to the cart. Its search filters stores by text and says when none match, and with location
 * services off it asks for them instead of listing. The menu's store finder lists stores with
 * their distances. locateDeviceAt sets the permission, provider state and last known location
 * through shadows before a screen is built, and waitFor from WishListActivityTest polls until rows
 * are shown.
 */
package in.com.talvinor.android.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static in.com.talvinor.android.mobile.activity.WishListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1900dp-tall screen, so all seven store rows are laid out at once and getChildAt can reach row
 * 6.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1900dp")
public class PickInStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void pickUpFromDealerListsNearbyStoresAndHandsTheChosenOneToTheCart() throws Exception {
        // The location is set before any screen reads it, with the location providers on.
        locateDeviceAt(12.9716, 77.5946, true);
        WishListActivityTest.signIn();
        WishListActivityTest.addToCart("P1001-BLU-M");
        ActivityController<CartList> cartController = Robolectric.buildActivity(CartList.class).setup();
        CartList cart = cartController.get();
        assertTrue(waitFor(() -> cart.findViewById(R.id.radio_pick_up_from_dealer).isShown()));
        cart.findViewById(R.id.radio_pick_up_from_dealer).performClick();
        // The cart starts the store list for a result. pick keeps that intent and its request code
        // for handing the result back.
        ShadowActivity.IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();

        PickInStoreActivity stores = Robolectric.buildActivity(PickInStoreActivity.class, pick.intent).setup().get();
        ListView list = stores.getListView();
        // Seven stores are listed, nearest first: the first is 1.2 km away.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 7 && list.getChildCount() > 1));
        assertEquals("MG Road Dealer, Bengaluru", text(list, 0, R.id.lblStoreName));
        assertEquals("1.2 km", text(list, 0, R.id.lblStoreDistance));

        // Choosing row 1 makes the screen set RESULT_OK with that store and finish.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(waitFor(stores::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(stores).getResultCode());

        // Pausing, delivering the result and resuming follows the lifecycle order in which
        // onActivityResult arrives while the cart is paused.
        cartController.pause();
        shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        cartController.resume();
        TextView dealer = (TextView) cart.findViewById(R.id.textDealerName);
        // contentEquals is used because getText returns a CharSequence, not a String.
        assertTrue(waitFor(() -> "Koramangala Dealer, Bengaluru".contentEquals(dealer.getText())));
        assertTrue(((RadioButton) cart.findViewById(R.id.radio_pick_up_from_dealer)).isChecked());
        assertEquals("Change dealer", ((TextView) cart.findViewById(R.id.btnFindDealear)).getText().toString());
    }

    @Test
    public void searchFindsStoresByTextAndSaysWhenThereAreNone() throws Exception {
        locateDeviceAt(28.6139, 77.209, true);
        PickInStoreActivity stores = Robolectric.buildActivity(PickInStoreActivity.class).setup().get();
        ListView list = stores.getListView();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 7 && list.getChildCount() > 0));
        assertEquals("Connaught Place Dealer, Delhi", text(list, 0, R.id.lblStoreName));

        // the options menu as the window holds it
        Object panel = ReflectionHelpers.callInstanceMethod(stores.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        // The menu comes from the window's panel state through reflection, because the test never
        // opens the options panel. Its "menu" field holds the search action view.
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        SearchView search = (SearchView) menu.findItem(R.id.store_search).getActionView();
        // Passing true submits the query, so the list is filtered at once.
        search.setQuery("mumbai", true);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1 && "Fort Dealer, Mumbai".equals(text(list, 0, R.id.lblStoreName))));
        // A store found by search shows no distance, only an empty label.
        assertEquals("", text(list, 0, R.id.lblStoreDistance));

        // A query that matches nothing shows the placeholder text and leaves no rows.
        search.setQuery("Atlantis", true);
        TextView placeholder = (TextView) stores.findViewById(R.id.lblStorePlaceholderText);
        assertTrue(waitFor(() -> placeholder.isShown()));
        assertEquals("No stores found.", placeholder.getText().toString());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void withLocationServicesOffTheScreenAsksToTurnThemOn() throws Exception {
        // Both location providers are off, though a last known location is still set.
        locateDeviceAt(12.9716, 77.5946, false);
        PickInStoreActivity stores = Robolectric.buildActivity(PickInStoreActivity.class).setup().get();
        TestShop.idleUntil(() -> true);
        // The screen shows a dialog asking to enable location services and lists no stores.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(stores.getString(R.string.geolocation_enable_location_services),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, stores.getListView().getAdapter().getCount());
    }

    @Test
    public void storeFinderFromTheMenuListsStoresNearTheUser() throws Exception {
        locateDeviceAt(13.0827, 80.2707, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.store_finder);
        StoreLocatorActivity finder = Robolectric.buildActivity(StoreLocatorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = finder.getListView();
        // Waits until all seven rows are drawn and the last row has its name, so every row's text
        // can be read.
        assertTrue(waitFor(() -> list.getChildCount() == 7 && text(list, 6, R.id.lblStoreName).length() > 0));
        assertEquals("T Nagar", text(list, 0, R.id.lblStoreName));
        // The address label joins the street, area, city with postcode, and phone number, one per
        // line.
        assertEquals("12 Usman Road\nT Nagar\nChennai 600017\n4424341111", text(list, 0, R.id.lblAddressLine1));
        assertEquals("6.0 km", text(list, 0, R.id.lblStoreDistance));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestShop.idleUntil(() -> true);
        // Unlike the pick-in-store screen, tapping a store in the finder does not close it.
        assertFalse(finder.isFinishing());
    }

    /** Grants the location permission and puts the device at the place, with its location services on or off. */
    private static void locateDeviceAt(double latitude, double longitude, boolean enabled) {
        Application application = RuntimeEnvironment.getApplication();
        // The fine-location permission is granted so the screens may read the location.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        // Both providers are set on or off together, but only the network provider gets a last
        // known fix.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
