/*
 * Drives the account screens under Robolectric against the test shop server, which is reset before
 * each test. It covers the profile and its editing, a password change, adding, editing, defaulting
 * and deleting addresses, address checks, and the wallet. Each screen is opened by clicking, and
 * the activity is then built from the intent that click started. Results are handed back with
 * receiveResult. Waits use TestShop.idleUntil, which runs the main looper until a condition holds
 * or about 5 s pass.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static in.com.talvinor.android.mobile.activity.MyOrdersActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen's profile (J28), address book (J29) and wallet (J30). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AccountListActivityTest {

    /**
     * Positions in the account list of the rows that open the profile, the address book and the
     * wallet; open passes them to getChildAt and performItemClick.
     */
    private static final int PROFILE = 0, ADDRESSES = 3, WALLET = 4;

    @Before
    public void setUp() throws Exception {
        // Resets the server to its data file so that changes made by one test do not reach the
        // next.
        TestShop.start();
    }

    @Test
    public void theProfileIsEditedOnTheServer() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        MyProfileActivity profile = (MyProfileActivity) open(PROFILE);
        // The profile arrives from the server after setup, so the test waits for the phone number
        // before reading the other fields.
        assertTrue(TestShop.idleUntil(() -> "9876543210".equals(text(profile, R.id.txt_phoneNo))));
        assertEquals("01/05/1990", text(profile, R.id.txt_dob));
        assertEquals("Female", text(profile, R.id.txt_gender));

        profile.findViewById(R.id.btnUpdateProfile).performClick();
        // Robolectric records a started activity without launching it, so the recorded intent,
        // with its extras, is built by hand.
        Intent request = shadowOf(profile).getNextStartedActivity();
        ProfileDetailActivity edit = Robolectric.buildActivity(ProfileDetailActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.tvMobilePhone)).setText("9000000001");
        ((Spinner) edit.findViewById(R.id.spinnerMaritalStatus)).setSelection(2);
        edit.findViewById(R.id.radioMale).performClick();
        edit.findViewById(R.id.tvDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March, and the profile later shows 05/03/1991 as
        // day/month/year. Spinner position 2 is expected to read Married.
        picker.updateDate(1991, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes idleUntil run the looper for its whole wait, 200
        // rounds of 25 ms, so the date pick settles before saving. The false it returns is
        // ignored.
        TestShop.idleUntil(() -> false);
        edit.findViewById(R.id.btnSaveChanges).performClick();
        assertTrue(TestShop.idleUntil(edit::isFinishing));

        // The edit screen's result code is delivered to the profile screen by hand because the two
        // activities were built separately; the assertions below expect the values saved on the
        // server.
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), null);
        assertTrue(TestShop.idleUntil(() -> "9000000001".equals(text(profile, R.id.txt_phoneNo))));
        assertEquals("05/03/1991", text(profile, R.id.txt_dob));
        assertEquals("Married", text(profile, R.id.txt_maritalStatus));
        assertEquals("Male", text(profile, R.id.txt_gender));
    }

    @Test
    public void aShortMobileNumberIsNotSent() throws Exception {
        // Opens the edit screen with an empty profile and no sign-in. Nine digits, one short of
        // ten, must bring the toast and keep the screen open.
        Intent intent = new Intent().putExtra("profile", new in.com.talvinor.androidsdk.mobilesdk.model.UserProfile());
        ProfileDetailActivity edit = Robolectric.buildActivity(ProfileDetailActivity.class,
                intent.setClassName("in.com.talvinor.android.mobile", ProfileDetailActivity.class.getName())).setup().get();
        ((EditText) edit.findViewById(R.id.tvMobilePhone)).setText("987654321");
        edit.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void thePasswordChangesOnlyWithTheCurrentOne() throws Exception {
        LoginActivityTest.signIn("ravi@example.com", "ravi1234");
        MyProfileActivity profile = (MyProfileActivity) open(PROFILE);
        profile.findViewById(R.id.btn_change_password).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // A wrong current password must leave the screen open and show an error toast.
        changePassword(change, "ravi4321");
        // No toast has been shown yet in this test, so any toast at all marks the server's answer.
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The current password is not correct", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        changePassword(change, "ravi1234");
        // The latest toast is already set from the first try, so this wait is on the screen
        // finishing instead.
        assertTrue(TestShop.idleUntil(change::isFinishing));
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password shows that the change reached the server.
        LoginActivityTest.signIn("ravi@example.com", "new-secret");
    }

    @Test
    public void anAddressIsAddedWithAStateFromTheServer() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        AddressListActivity book = (AddressListActivity) open(ADDRESSES);
        ListView list = book.getListView();
        // The server's data gives this user four addresses.
        assertTrue(TestShop.idleUntil(() -> list.getCount() == 4));
        book.onOptionsItemSelected(new RoboMenuItem(R.id.menuAdd));
        Intent request = shadowOf(book).getNextStartedActivity();
        AddressDetailActivity form = Robolectric.buildActivity(AddressDetailActivity.class, request).setup().get();
        // Fills the form's rows 0 to 6 in order and leaves the second address line empty; row 7,
        // the state, is chosen from a list instead.
        fill(form, "Meera", "Iyer", "9988776655", "3 Beach Road", "", "Chennai", "600017");
        pickState(form, "Tamil Nadu");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(TestShop.idleUntil(form::isFinishing));

        shadowOf(book).receiveResult(request, shadowOf(form).getResultCode(), null);
        // Both counts are checked: getCount is the adapter's size, while getChildAt below needs
        // the row views to be laid out. The new address is expected at position 3.
        assertTrue(TestShop.idleUntil(() -> list.getCount() == 5 && list.getChildCount() == 5));
        assertEquals("Meera Iyer", text(list.getChildAt(3), R.id.tvAddressTitle));
        assertTrue(text(list.getChildAt(3), R.id.tvAddressDetails).contains("Tamil Nadu"));
    }

    @Test
    public void anAddressIsEditedMadeDefaultAndDeleted() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        AddressListActivity book = (AddressListActivity) open(ADDRESSES);
        ListView list = book.getListView();
        assertTrue(TestShop.idleUntil(() -> list.getChildCount() == 4));
        // A click on a row starts the list's action mode. Edit is pressed through that mode's
        // menu, which is read from the activity's private mActionMode field.
        list.getChildAt(2).performClick();
        ((ActionMode) ReflectionHelpers.getField(book, "mActionMode")).getMenu().performIdentifierAction(R.id.menuEdit, 0);
        Intent request = shadowOf(book).getNextStartedActivity();
        AddressDetailActivity form = Robolectric.buildActivity(AddressDetailActivity.class, request).setup().get();
        // Row 5 of the form holds the town, filled in from the chosen address.
        EditText town = (EditText) ((ListView) form.findViewById(android.R.id.list)).getChildAt(5);
        assertEquals("Bengaluru", town.getText().toString());
        town.setText("Mysuru");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(TestShop.idleUntil(form::isFinishing));
        shadowOf(book).receiveResult(request, shadowOf(form).getResultCode(), null);
        assertTrue(TestShop.idleUntil(() -> text(list.getChildAt(2), R.id.tvAddressDetails).contains("Mysuru")));

        list.getChildAt(2).findViewById(R.id.btnSetDefaultAddress).performClick();
        // Making row 2 the default must relabel its button and give the former default, row 1, the
        // Set as default label.
        assertTrue(TestShop.idleUntil(() -> "Default address".equals(text(list.getChildAt(2), R.id.btnSetDefaultAddress))));
        assertEquals("Set as default", text(list.getChildAt(1), R.id.btnSetDefaultAddress));

        list.getChildAt(1).performClick();
        ((ActionMode) ReflectionHelpers.getField(book, "mActionMode")).getMenu().performIdentifierAction(R.id.menuDelete, 0);
        // Waits for the delete confirmation to appear before pressing its positive button.
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestShop.idleUntil(() -> list.getCount() == 3));
        // With row 1 deleted, the edited address moves up from position 2 to 1.
        assertTrue(text(list.getChildAt(1), R.id.tvAddressDetails).contains("Mysuru"));
    }

    @Test
    public void anIncompleteOrWrongAddressIsRefused() throws Exception {
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        // Opens an empty add form directly with a title extra, without going through the address
        // book.
        Intent intent = new Intent().putExtra("address_title", "Add address")
                .setClassName("in.com.talvinor.android.mobile", AddressDetailActivity.class.getName());
        AddressDetailActivity form = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
        fill(form, "Meera", "Iyer", "9988776655", "3 Beach Road", "", "", "600017");
        pickState(form, "Tamil Nadu");
        assertFalse(form.findViewById(R.id.btnSave).isEnabled());
        // With the town empty the save button is disabled; calling the click handler directly gets
        // past it, and no toast may follow.
        form.onClickSaveButton(form.findViewById(R.id.btnSave));
        TestShop.idleUntil(() -> false);
        assertEquals(0, shadowOf(form.getApplication()).getShownToasts().size());

        // All fields are now filled but the PIN has four digits, which must bring the six-digit
        // PIN toast and keep the form open.
        fill(form, "Meera", "Iyer", "9988776655", "3 Beach Road", "", "Chennai", "6000");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Please enter a valid 6 digit PIN code", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aGuestLogsInAndSeesTheWalletStatement() throws Exception {
        AccountListActivity account = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        ListView items = (ListView) account.findViewById(R.id.account_list);
        // Nobody has signed in yet in this test, so the wallet row leads to the login screen
        // first.
        items.performItemClick(items.getChildAt(WALLET), WALLET, WALLET);
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        // RESULT_OK from login lets the account screen go on to the wallet, whose intent is taken
        // next.
        shadowOf(account).receiveResult(login, Activity.RESULT_OK, null);

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) wallet.findViewById(R.id.wallet_transaction_list);
        // This user's wallet holds three transactions; row 1 is checked by its description.
        assertTrue(TestShop.idleUntil(() -> rows.getChildCount() == 3));
        assertEquals("Your wallet balance is Rs. 500", text(wallet, R.id.wallet_balance_message));
        assertEquals("Festive cashback", text(rows.getChildAt(1), R.id.transaction_description));
    }

    @Test
    public void paiseInTheWalletAreShownAsTheyAre() throws Exception {
        LoginActivityTest.signIn("neha@example.com", "neha1234");
        MyWalletActivity wallet = (MyWalletActivity) open(WALLET);
        RecyclerView rows = (RecyclerView) wallet.findViewById(R.id.wallet_transaction_list);
        assertTrue(TestShop.idleUntil(() -> rows.getChildCount() == 1));
        // A balance with paise, 150.05, must show unrounded in both the message and the row.
        assertEquals("Your wallet balance is Rs. 150.05", text(wallet, R.id.wallet_balance_message));
        assertEquals("150.05 Points", text(rows.getChildAt(0), R.id.transaction_points));
    }

    @Test
    public void anEmptyWalletShowsTheNoItemsText() throws Exception {
        LoginActivityTest.signIn("ravi@example.com", "ravi1234");
        MyWalletActivity wallet = (MyWalletActivity) open(WALLET);
        // A user with no transactions gets the no-items view instead of rows.
        assertTrue(TestShop.idleUntil(() -> wallet.findViewById(R.id.no_items_found).getVisibility() == View.VISIBLE));
    }

    /** The screen of the account item at `position`, for a signed-in user. */
    private static Activity open(int position) {
        // Clicks the row at position and builds whatever activity that click started; getChildAt
        // only returns rows whose views are laid out.
        AccountListActivity account = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        ListView items = (ListView) account.findViewById(R.id.account_list);
        items.performItemClick(items.getChildAt(position), position, position);
        Intent intent = shadowOf(account).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            // If the started class cannot be loaded, the test fails.
            throw new AssertionError(e);
        }
    }

    /**
     * Each password field is a nested layout whose text box is edName. The new password and its
     * confirmation get the same value, so only the current password decides the outcome.
     */
    private static void changePassword(ChangePasswordActivity change, String current) {
        ((EditText) change.findViewById(R.id.view_current_password).findViewById(R.id.edName)).setText(current);
        ((EditText) change.findViewById(R.id.view_new_password).findViewById(R.id.edName)).setText("new-secret");
        ((EditText) change.findViewById(R.id.view_confirm_password).findViewById(R.id.edName)).setText("new-secret");
        change.findViewById(R.id.btn_change_password).performClick();
    }

    /**
     * Sets rows in order from 0; rows beyond the given values keep their text, so a refill
     * overwrites only the rows it is given.
     */
    private static void fill(AddressDetailActivity form, String... values) {
        ListView fields = (ListView) form.findViewById(android.R.id.list);
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(values[i]);
        }
    }

    private static void pickState(AddressDetailActivity form, String state) throws Exception {
        ListView fields = (ListView) form.findViewById(android.R.id.list);
        // Each wait runs the looper for the full period, so the form, the state list and the
        // choice each settle in turn.
        TestShop.idleUntil(() -> false);
        fields.getChildAt(7).findViewById(R.id.edit_text_content).performClick();
        TestShop.idleUntil(() -> false);
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView states = (ListView) popup.findViewById(R.id.lst_regions);
        for (int i = 0; i < states.getChildCount(); i++) {
            // Clicks the row whose text equals the state; if no row matches, nothing is picked
            // before OK is pressed.
            if (state.equals(text(states.getChildAt(i), R.id.tv_size))) {
                states.getChildAt(i).performClick();
            }
        }
        popup.findViewById(R.id.dialogButtonOK).performClick();
        TestShop.idleUntil(() -> false);
    }
}
