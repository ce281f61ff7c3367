/*
 * Robolectric tests for the dealer application form. open() builds the form directly, and one test
 * opens it from the main menu instead. submit() fills the name, e-mail, phone and category fields
 * through field(), taps Submit and runs the delayed send. It returns the AlertDialog of the
 * "confirmation_fragment" dialog fragment, or null when no answer came. Tests compare the dialog
 * title with the success and already-registered strings, and check the error shown for a missing
 * category.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34: the dealer application, once per e-mail, with its required fields. */
@RunWith(RobolectricTestRunner.class)
public class BecomeDealerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void anApplicationFromTheMenuIsRegistered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the become-dealer item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.become_dealer));
        BecomeDealerActivity form = Robolectric.buildActivity(BecomeDealerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog answer = submit(form, "Ravi Traders", "ravi@example.com", "9811122233", "Shirts");
        assertEquals(form.getString(R.string.successfully), shadowOf(answer).getTitle().toString());
        // Confirming the success dialog closes the form.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestShop.idleUntil(form::isFinishing));
    }

    @Test
    public void theSameEmailAgainIsAlreadyRegistered() throws Exception {
        submit(open(), "Ravi Traders", "ravi@example.com", "9811122233", "Shirts");
        BecomeDealerActivity again = open();
        // The e-mail differs from the first one only in letter case, yet is still answered as
        // already registered.
        AlertDialog answer = submit(again, "Ravi", "RAVI@example.com", "9800000000", "Watches");
        assertEquals(again.getString(R.string.registered), shadowOf(answer).getTitle().toString());
    }

    @Test
    public void aMissingCategoryIsRefused() throws Exception {
        BecomeDealerActivity form = open();
        // Nothing is sent with an empty category, so no dialog fragment appears and submit()
        // returns null.
        assertNull(submit(form, "Ravi Traders", "ravi@example.com", "9811122233", ""));
        // The category container's own error label is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_category).findViewById(R.id.tvErrorName).getVisibility());
        assertFalse(form.isFinishing());
    }

    private static BecomeDealerActivity open() {
        return Robolectric.buildActivity(BecomeDealerActivity.class).setup().get();
    }

    /** Fills the form, taps Submit (it sends 100 ms later) and returns the answer's dialog, if one came. */
    private static AlertDialog submit(BecomeDealerActivity form, String name, String email, String phone,
            String category) throws Exception {
        field(form, R.id.view_name).setText(name);
        field(form, R.id.view_email_id).setText(email);
        field(form, R.id.view_phone).setText(phone);
        field(form, R.id.view_category).setText(category);
        form.findViewById(R.id.btn_submit).performClick();
        // Under Robolectric's paused looper a delayed task runs only once the clock is advanced,
        // so plain idling would not send the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FragmentManager fragments = form.getFragmentManager();
        // The wait's result is ignored so an absent dialog can surface as null rather than a
        // failed assertion.
        TestShop.idleUntil(() -> fragments.findFragmentByTag("confirmation_fragment") != null);
        DialogFragment answer = (DialogFragment) fragments.findFragmentByTag("confirmation_fragment");
        return answer != null ? (AlertDialog) answer.getDialog() : null;
    }

    private static EditText field(BecomeDealerActivity form, int container) {
        // Every field container holds an edName EditText, so the container id alone tells the
        // fields apart.
        return (EditText) form.findViewById(container).findViewById(R.id.edName);
    }
}
