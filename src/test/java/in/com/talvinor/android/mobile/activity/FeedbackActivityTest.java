/*
 * Drives the feedback form against the test server that TestShop.start() sets up before each test,
 * and checks what happens on each outcome of a send. A form is opened from the main menu or built
 * directly with open(), which waits until the category spinner has an adapter. The form is then
 * filled through fill() and field() and submitted with send(). The tests then read the outcome
 * from the views: a thank-you toast with the form finishing, a visible field or category error
 * with nothing sent, or the network error toast with the form left open. fill() only types text,
 * so each test picks the category and any other inputs itself.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.data.NetworkConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: the feedback form, its categories from the server and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test in this class reads its categories from, and sends to, the server this call
        // provides.
        TestShop.start();
    }

    @Test
    public void feedbackFromTheMenuReachesTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.feedback));
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner categories = (Spinner) form.findViewById(R.id.spinner_category);
        // the prompt and the server's five categories
        assertTrue(TestShop.idleUntil(() -> categories.getAdapter() != null && categories.getCount() == 6));
        // Index 0 is the prompt, so index 3 is the third category from the server; the next
        // assertion pins its text so that a reordered server list fails here rather than at the
        // send.
        categories.setSelection(3);
        assertEquals("Delivery", categories.getSelectedItem());
        fill(form, "Asha", "asha@example.com", "9876543210");
        form.findViewById(R.id.rbRatingAverage).performClick();
        field(form, R.id.view_feedback).setText("Quick delivery, thanks.");
        send(form);
        // A finishing form is taken as a successful send, and only then is the toast text
        // compared.
        assertTrue(TestShop.idleUntil(form::isFinishing));
        assertEquals("Thank you for providing your valuable feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadEmailIsRefusedAndNothingIsSent() throws Exception {
        FeedbackActivity form = open();
        // The address has no dot after the '@', which the form must reject before any request is
        // made.
        fill(form, "Asha", "asha@example", "9876543210");
        send(form);
        // The condition never holds and the result is ignored; the call only lets queued work run,
        // so a send that wrongly went out would show up in the checks below.
        TestShop.idleUntil(() -> false);
        // Each field is a container with its own error label, so the label is looked up inside the
        // email container and not in the whole form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_email_id).findViewById(R.id.tvErrorName).getVisibility());
        // No toast at all means neither the thank-you message nor a network error was produced.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theCategoryPromptIsNoCategory() throws Exception {
        FeedbackActivity form = open();
        fill(form, "Asha", "asha@example.com", "9876543210");
        send(form);
        // The spinner is left on index 0, the prompt, so an otherwise valid form must still show
        // the category error.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_category_error).getVisibility());
    }

    @Test
    public void anUnreachableServerIsReportedAndTheFormStaysOpen() throws Exception {
        FeedbackActivity form = open();
        ((Spinner) form.findViewById(R.id.spinner_category)).setSelection(1);
        fill(form, "Asha", "asha@example.com", "9876543210");
        // The base URL is changed only after open(), so the categories have already loaded from
        // the real test server; the send then goes to port 1 on the loopback address, where the
        // assertions below expect it to fail.
        SDKSettings.setSettingValue("web_services_base_url_preference", "http://127.0.0.1:1");
        send(form);
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(NetworkConstants.ERROR_NETWORK_REACHABILITY, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Waits only for an adapter, not for a particular count, because these tests pick at most
     * index 1 or none.
     */
    private static FeedbackActivity open() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Spinner categories = (Spinner) form.findViewById(R.id.spinner_category);
        assertTrue(TestShop.idleUntil(() -> categories.getAdapter() != null));
        return form;
    }

    /**
     * Leaves the category, rating and feedback text untouched, so each test sets those itself.
     */
    private static void fill(FeedbackActivity form, String name, String email, String mobile) {
        field(form, R.id.view_name).setText(name);
        field(form, R.id.view_email_id).setText(email);
        field(form, R.id.view_mobile_no).setText(mobile);
    }

    /** Taps Send; the form sends 100 ms later. */
    private static void send(FeedbackActivity form) {
        form.findViewById(R.id.btnSend).performClick();
        // Moves the main looper's clock forward by the delay, so the delayed send runs before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each form field is a container layout holding an EditText with the id edName, so the
     * container id chooses which field is returned.
     */
    private static EditText field(FeedbackActivity form, int container) {
        return (EditText) form.findViewById(container).findViewById(R.id.edName);
    }
}
