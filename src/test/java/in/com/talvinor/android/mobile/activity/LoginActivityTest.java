/*
 * Tests logging in and out through the main menu and the login screen against the server from
 * TestShop. logIn() takes the Intent that MainActivity last started, builds LoginActivity from it,
 * types a fixed email and the given password, and taps the login button. menu() reads the action
 * bar menu through reflection on the window's panel state, so the test sees the menu titles as
 * last prepared. signIn() and menu() are package-private statics, so other tests can log a user in
 * or read a menu without going through the screens.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void logInFromTheMenuThenLogOut() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Menu menu = menu(home.get());
        // The same menu item, R.id.logout, is titled "Log in" while logged out; selecting it in
        // that state starts the LoginActivity that logIn() then picks up.
        assertEquals("Log in", menu.findItem(R.id.logout).getTitle().toString());
        home.get().onOptionsItemSelected(menu.findItem(R.id.logout));

        LoginActivity login = logIn(home.get(), "asha1234");
        // A finishing login screen means the credentials were accepted; the login flag is checked
        // right after.
        assertTrue(TestShop.idleUntil(login::isFinishing));
        assertTrue(Hybris.isUserLoggedIn());
        // The title is read again only after this pause and resume, and the test expects the menu
        // prepared there to reflect the logged-in state.
        home.pause().resume();
        menu = menu(home.get());
        assertEquals("Log out", menu.findItem(R.id.logout).getTitle().toString());
        // Once logged in, the orders item starts MyOrdersActivity, which is read from the next
        // started Intent.
        home.get().onOptionsItemSelected(menu.findItem(R.id.myorders));
        assertEquals(MyOrdersActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        // While logged in, the same item asks for confirmation in a dialog; the positive button
        // confirms, and the test waits until the login flag clears.
        home.get().onOptionsItemSelected(menu.findItem(R.id.logout));
        TestShop.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestShop.idleUntil(() -> !Hybris.isUserLoggedIn()));
        // menu() reads the menu again, and after the logout its title must be back to "Log in".
        assertEquals("Log in", menu(home.get()).findItem(R.id.logout).getTitle().toString());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(menu(home).findItem(R.id.logout));
        LoginActivity login = logIn(home, "asha4321");
        // The wait is for any toast; the text must then be the app's bad-credentials string, not a
        // network error.
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(login.getString(R.string.error_bad_credentials), ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open and leaves the flag unset.
        assertFalse(login.isFinishing());
        assertFalse(Hybris.isUserLoggedIn());
    }

    @Test
    public void anAddressWithoutAtIsNotSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.view_email_id).findViewById(R.id.edName)).setText("asha.example.com");
        login.findViewById(R.id.btn_login).performClick();
        // The condition never holds, so this only lets queued work run; a request sent by mistake
        // would then leave a toast behind.
        TestShop.idleUntil(() -> false);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_email_id).findViewById(R.id.tvErrorName).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Signs a user in as LoginActivity does, for tests about something else. */
    static void signIn(String username, String password) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("username", username);
        arguments.putString("password", password);
        QueryBundle query = new QueryBundle();
        query.setBundle(arguments);
        // A one-element array lets the lambda hand the response back, since a captured local must
        // stay effectively final.
        RESTLoaderResponse[] answer = new RESTLoaderResponse[1];
        RESTLoader.execute(Robolectric.buildActivity(Activity.class).setup().get(), WebserviceMethodEnums.METHOD_LOGIN,
                query, (response, method) -> answer[0] = response, false, false);
        assertTrue(TestShop.idleUntil(() -> answer[0] != null));
        assertEquals(1, answer[0].getCode());
        Hybris.setUserOnline(true);
        Hybris.setUsername(username);
    }

    /** The menu of the action bar, as the window last prepared it. */
    static Menu menu(Activity activity) throws Exception {
        // The condition holds at once; the call lets pending main-looper work run before the
        // window's menu is read.
        TestShop.idleUntil(() -> true);
        // getPanelState with false asks for the existing options panel state without creating one,
        // and its menu field is the menu the window last prepared.
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        return ReflectionHelpers.getField(panel, "menu");
    }

    /**
     * The caller must have just made home start LoginActivity, because the Intent is taken from
     * home's next started activity.
     */
    private static LoginActivity logIn(MainActivity home, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.view_email_id).findViewById(R.id.edName)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.view_password).findViewById(R.id.edName)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
