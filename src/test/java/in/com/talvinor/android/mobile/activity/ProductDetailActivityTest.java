/*
 * Robolectric tests that drive the product detail activity through the product page, variant
 * switching, image zoom, PIN check, cart, reviews, e-mail to a friend, sharing, NFC push and
 * incoming product links. TestShop.start runs before each test. Each test opens a product by code
 * through open or openWith, which store the built activity in mActivity and wait until its
 * mProduct is loaded; every view helper then reads from that activity. Because loading is
 * asynchronous, each click is paired with TestShop.idleUntil, waiting for a variant code, for
 * every dialog to close, or only for queued work to run. Server state is read back with get, plain
 * GETs of the web-services base URL, and the mail test captures System.out to see what the server
 * printed.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page (J6) and what starts from it: PIN check (J7), cart (J8), reviews (J9), e-mail
 * to a friend (J10), sharing (J11), NFC and product links (J12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1900dp")
public class ProductDetailActivityTest {

    /**
     * The activity under test, replaced by every open or openWith; the view helpers read from it,
     * so they always act on the most recently opened page.
     */
    private ProductDetailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any activity being built.
        TestShop.start();
    }

    // ---- J6 product page ----

    @Test
    public void productPageShowsTheProductAndSwitchesVariants() throws Exception {
        // A colour variant opened without a size; its page shows a struck-through list price
        // beside the discounted price.
        open("P1001-BLU");
        assertEquals("Rs. 1,499.00", text(R.id.textViewPrice));
        // Strike-through can't be seen in the text, so the paint flag bit is tested instead.
        assertTrue((view(R.id.textViewPrice).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Rs. 1,199.00", text(R.id.txt_price_discount));
        // 20% matches the two prices: 1,499 − 1,199 = 300, and 300 / 1,499 ≈ 20%.
        assertEquals("(20% off)", text(R.id.txt_percentage_discount));
        assertTrue(text(R.id.textViewPromotion).contains("Buy 2 or more, get 10% off"));
        assertEquals("Reviews (2)", text(R.id.textViewReviews));
        assertEquals(2, ((ViewGroup) mActivity.findViewById(R.id.reference_product_list)).getChildCount());

        // The parent of the colour label is tapped because it is the item view that takes the
        // click; tapAndWait then waits for the white variant to load.
        tapAndWait((View) find(mActivity.findViewById(R.id.viewpager), "White").getParent(), "P1001-WHT");
        // The white colour offers no S size, so the size list must not contain one.
        assertNull(find(mActivity.findViewById(R.id.size_list), "S"));
        tapAndWait(find(mActivity.findViewById(R.id.size_list), "L"), "P1001-WHT-L");
        assertEquals("In stock", text(R.id.textViewStockLevel));
        // After the switch, the other colour is still offered in the pager.
        assertNotNull(find(mActivity.findViewById(R.id.viewpager), "Blue"));

        ((ViewGroup) mActivity.findViewById(R.id.galleryImages)).getChildAt(1).performClick();
        // The gallery tap starts ImageZoomActivity with every image URL of the variant (two here);
        // the tapped image is index 1.
        Intent zoom = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getStringArrayListExtra("urlArray").size());
        assertTrue(zoom.getStringArrayListExtra("urlArray").get(1).endsWith("/medias/P1001-WHT-1.png"));
        ActivityController<ImageZoomActivity> zoomed = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup();
        ImageZoomActivity viewer = zoomed.get();
        // Opened on the last of two images, so right is disabled; one step left reaches the first
        // image, which disables left and enables right.
        assertFalse(viewer.findViewById(R.id.button_right).isEnabled());
        viewer.findViewById(R.id.button_left).performClick();
        assertFalse(viewer.findViewById(R.id.button_left).isEnabled());
        assertTrue(viewer.findViewById(R.id.button_right).isEnabled());
        // turned, the viewer is made anew from the same intent
        zoomed.recreate();
        // Rebuilt from the intent, the viewer is back on the last image rather than the first one
        // reached by the left tap, so right is disabled again.
        assertFalse(zoomed.get().findViewById(R.id.button_right).isEnabled());
    }

    @Test
    public void sizesWithoutASizeAreLeftOutAndAColourOnOfferShowsBothPrices() throws Exception {
        open("P4003-BRN"); // sizes NA, n/a, 30, 32, 34 and 36
        // This colour has a single price, so the list price view is hidden.
        assertEquals(View.GONE, view(R.id.textViewPrice).getVisibility());
        RecyclerView sizes = (RecyclerView) mActivity.findViewById(R.id.size_list);
        // NA and n/a are dropped, leaving four sizes, 30 to 36.
        assertEquals(4, sizes.getAdapter().getItemCount());
        // the four sizes fill one row of the five-column grid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read after the main looper has run for one second; one row of sizes makes the pager 60
        // dp high.
        assertEquals(ApplicationUtils.dpToPx(60), mActivity.findViewById(R.id.viewpager).getLayoutParams().height);
        tapAndWait(find(sizes, "32"), "P4003-BRN-32");

        tapAndWait((View) find(mActivity.findViewById(R.id.viewpager), "Black").getParent(), "P4003-BLK");
        // The black colour is on offer, so the list price shows again beside the discounted price.
        assertEquals(View.VISIBLE, view(R.id.textViewPrice).getVisibility());
        assertEquals("Rs. 999.00", text(R.id.textViewPrice));
        assertEquals("Rs. 799.00", text(R.id.txt_price_discount));
    }

    @Test
    public void stockTextQuantitiesAndSinglePriceFollowTheServer() throws Exception {
        open("P1001-BLU-L");
        // The stock text and the quantity choices follow the server's stock: 3 left gives 3
        // entries in the spinner.
        assertEquals("only 3 item left", text(R.id.textViewStockLevel));
        assertEquals(3, ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).getCount());
        open("P1001-WHT-M");
        assertEquals("Out of stock", text(R.id.textViewStockLevel));
        open("P1002-BEI-M");
        // With a single price, the list price is hidden and the price appears in the discount
        // field.
        assertEquals(View.GONE, mActivity.findViewById(R.id.textViewPrice).getVisibility());
        assertEquals("Rs. 1,799.00", text(R.id.txt_price_discount));
    }

    @Test
    public void infoLinksOpenDescriptionClassificationsDeliveryAndRelatedProducts() throws Exception {
        open("P4001");
        // Each info link opens a dialog, checked by finding the expected text in the latest
        // dialog.
        tap(find(mActivity.findViewById(R.id.containerProductDetails), "Description"));
        assertNotNull(find(dialogView(), "A steel watch with a sapphire glass."));
        tap(find(mActivity.findViewById(R.id.containerProductDetails), "More information"));
        assertNotNull(find(dialogView(), "42mm"));
        tap(find(mActivity.findViewById(R.id.containerProductDetails), "Delivery information"));
        assertNotNull(find(dialogView(), "Ships in 3 working days."));

        open("P1001-BLU");
        RecyclerView related = (RecyclerView) mActivity.findViewById(R.id.reference_product_list);
        related.getChildAt(0).performClick();
        // Tapping the first related product starts a product page whose product_code extra is that
        // product's code.
        assertEquals("P1002-BEI", shadowOf(mActivity).getNextStartedActivity().getStringExtra("product_code"));
    }

    @Test
    public void unknownProductShowsTheServersError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("product_code", "NOPE");
        mActivity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // This product never loads, so open can't be used; the test waits for the error view
        // instead.
        assertTrue(TestShop.idleUntil(() -> mActivity.findViewById(R.id.tv_errorstatus).getVisibility() == View.VISIBLE));
        // The error text is the server's message for the unknown code.
        assertEquals("Product not found: NOPE", text(R.id.tv_errorstatus));
    }

    // ---- J7 PIN code ----

    @Test
    public void pinCodeCheckShowsDeliveryAndCashOnDelivery() throws Exception {
        open("P1001-BLU");
        checkPin("560001");
        assertEquals("PIN code: 560001", text(R.id.tvPinCode));
        assertEquals("Delivered to this PIN code", text(R.id.tvServiceableStatus));
        assertEquals("Cash on delivery available", text(R.id.tvCodStatus));
    }

    @Test
    public void pinCodeRulesNoCodNotServedAndShortOrLongPins() throws Exception {
        open("P4001");
        checkPin("110001");
        assertEquals("Delivered to this PIN code", text(R.id.tvServiceableStatus));
        // This product is delivered to 110001, but cash on delivery is not available there.
        assertEquals("Cash on delivery not available", text(R.id.tvCodStatus));
        // Change PIN brings the entry field back for another check.
        mActivity.findViewById(R.id.tvChangePinCode).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.containerPinCode).getVisibility());
        checkPin("999999");
        assertEquals("Not delivered to this PIN code", text(R.id.tvServiceableStatus));

        mActivity.findViewById(R.id.tvChangePinCode).performClick();
        EditText pin = (EditText) mActivity.findViewById(R.id.edPinCode);
        // A seventh digit is typed; the field is cut back to the first six and a toast gives the
        // length rule.
        pin.setText("5600012");
        // The result of idleUntil is not asserted here; the asserts that follow check the outcome.
        TestShop.idleUntil(() -> pin.length() == 6);
        assertEquals("560001", pin.getText().toString());
        assertEquals("A PIN code has 6 digits.", ShadowToast.getTextOfLatestToast());
        // An empty PIN and a five-digit PIN each get the same refusal toast, and the entry field
        // stays open.
        for (String bad : new String[] {"", "56000"}) {
            pin.setText(bad);
            mActivity.findViewById(R.id.btnCheckAvailability).performClick();
            assertEquals("Please enter a valid 6-digit PIN code.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.containerPinCode).getVisibility());
    }

    // ---- J8 cart ----

    @Test
    public void addToCartSendsTheVariantAndQuantityAndBuyNowOpensTheCart() throws Exception {
        open("P1001-BLU");
        // This product needs a size before it can be added, so M is chosen first.
        tapAndWait(find(mActivity.findViewById(R.id.size_list), "M"), "P1001-BLU-M");
        ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).setSelection(1);
        // The condition is true at once; the call is there only for the idling it does, so the
        // spinner selection takes effect.
        TestShop.idleUntil(() -> true);
        // Selection index 1 is quantity 2, which the badge and the cart's totalItems must both
        // show.
        tapAndSettle(mActivity.findViewById(R.id.buttonAddToCart));
        assertEquals("Added to your cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", cartBadge().getText().toString());
        // The cart JSON must list the chosen variant as entry 0 with 2 items in total.
        assertTrue(get("/rest/users/current/carts/current").contains(
                "\"totalItems\":2,\"entries\":[{\"entryNumber\":0,\"product\":{\"code\":\"P1001-BLU-M\""));

        // Buy now on a product already in the cart asks first; after yes the badge doubles to 4
        // and the cart list opens.
        confirmAddingAgain(R.id.buttonBuy);
        assertEquals("4", cartBadge().getText().toString());
        assertEquals(CartList.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyNowThatIsNotConfirmedLeavesTheNextVariantOnThePage() throws Exception {
        open("P1001-BLU");
        tapAndWait(find(mActivity.findViewById(R.id.size_list), "M"), "P1001-BLU-M");
        tapAndSettle(mActivity.findViewById(R.id.buttonAddToCart));
        // Buy now on the product just added brings up the already-in-cart prompt, which the test
        // then declines.
        mActivity.findViewById(R.id.buttonBuy).performClick();
        assertTrue(TestShop.idleUntil(() -> find(dialogView(), getString(R.string.massage_already_added_in_cart)) != null));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));

        tapAndWait(find(mActivity.findViewById(R.id.size_list), "L"), "P1001-BLU-L");
        // Nothing was started: the declined buy must not fire later, when the L variant loads.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void theQuantityShownIsTheOneAddedAfterASizeSwitchAndAReload() throws Exception {
        open("P1004-BLU"); // sizes 30, 32 and 34 with 7, 9 and 2 left
        // Size 30 has 7 left; spinner index 2 then selects quantity 3.
        tapAndWait(find(mActivity.findViewById(R.id.size_list), "30"), "P1004-BLU-30");
        ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).setSelection(2);
        TestShop.idleUntil(() -> true);
        tapAndWait(find(mActivity.findViewById(R.id.size_list), "32"), "P1004-BLU-32");
        // The chosen 3 carries over to size 32, which has 9 left.
        assertEquals("3", ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).getSelectedItem());
        tapAndSettle(mActivity.findViewById(R.id.buttonAddToCart));
        // Adding to the cart keeps the selection at 3 instead of resetting it.
        assertEquals("3", ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).getSelectedItem());
        confirmAddingAgain(R.id.buttonAddToCart);
        // Two adds of 3 put 6 of size 32 in the cart.
        assertTrue(get("/rest/users/current/carts/current").contains("\"quantity\":6,"));

        tapAndWait(find(mActivity.findViewById(R.id.size_list), "34"), "P1004-BLU-34");
        // Size 34 has only 2 left, so the selection drops from 3 to 2.
        assertEquals("2", ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).getSelectedItem());
        tapAndSettle(mActivity.findViewById(R.id.buttonAddToCart));
        // The badge totals 6 + 2 = 8.
        assertEquals("8", cartBadge().getText().toString());
    }

    @Test
    public void cartRefusesAProductWithoutSizeAndMoreThanTheStock() throws Exception {
        open("P1001-BLU");
        // Without a size, add to cart is refused with a toast.
        mActivity.findViewById(R.id.buttonAddToCart).performClick();
        assertEquals("Please select a size first.", ShadowToast.getTextOfLatestToast());
        open("P4002");
        // Buy now is refused the same way and starts no activity.
        mActivity.findViewById(R.id.buttonBuy).performClick();
        assertEquals("Please select a size first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        open("P4001"); // 4 in stock: the second 4 finds none left
        ((Spinner) mActivity.findViewById(R.id.quantitySpinner)).setSelection(3);
        // Spinner index 3 is quantity 4, the whole stock.
        TestShop.idleUntil(() -> true);
        tapAndSettle(mActivity.findViewById(R.id.buttonAddToCart));
        assertEquals("4", cartBadge().getText().toString());
        confirmAddingAgain(R.id.buttonAddToCart);
        // The second add of 4 is refused for stock, and the cart still holds 4 items.
        assertEquals(getString(R.string.error_insufficient_stock), ShadowToast.getTextOfLatestToast());
        assertTrue(get("/rest/users/current/carts/current").contains("\"totalItems\":4,"));
    }

    // ---- J9 reviews ----

    @Test
    public void writtenReviewReachesTheServerAndShowsInTheList() throws Exception {
        open("P1001-BLU");
        // The reviews link opens a dialog listing the two existing reviews.
        tap(mActivity.findViewById(R.id.textViewReviews));
        ListView list = (ListView) dialogView().findViewById(R.id.standardList);
        assertEquals(2, list.getCount());
        // The write button brings up the review form, which is read again through the latest
        // dialog.
        tap(dialogView().findViewById(R.id.btnWriteReview));
        View form = dialogView();
        ((EditText) form.findViewById(R.id.edReviewHeadline)).setText("Lovely colour");
        ((EditText) form.findViewById(R.id.edReviewComment)).setText("Still blue after ten washes.");
        ((RatingBar) form.findViewById(R.id.rbReviewRating)).setRating(4);
        ((EditText) form.findViewById(R.id.edReviewName)).setText("Meera");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Posting is asynchronous, so the product resource is polled until the headline appears;
        // then every field is checked, the rating arriving as 4.0.
        assertTrue(TestShop.idleUntil(() -> get("/rest/products/P1001").contains("Lovely colour")));
        assertTrue(get("/rest/products/P1001").contains(
                "\"headline\":\"Lovely colour\",\"comment\":\"Still blue after ten washes.\",\"rating\":4.0,\"alias\":\"Meera\""));

        open("P1001-BLU");
        // Reopening reloads the product: the count rises to 3, and the new review is the third, at
        // index 2.
        assertEquals("Reviews (3)", text(R.id.textViewReviews));
        tap(mActivity.findViewById(R.id.textViewReviews));
        ListView reviews = (ListView) dialogView().findViewById(R.id.standardList);
        assertEquals("Lovely colour", ((TextView) reviews.getAdapter().getView(2, null, reviews)
                .findViewById(R.id.tvReviewHeadline)).getText().toString());
    }

    @Test
    public void productWithoutReviewsSaysSo() throws Exception {
        open("P4001");
        tap(mActivity.findViewById(R.id.textViewReviews));
        // With no reviews, the dialog shows a dedicated message view.
        TextView none = (TextView) dialogView().findViewById(R.id.tv_noreviews);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No reviews yet.", none.getText().toString());
    }

    // ---- J10 e-mail a friend ----

    @Test
    public void emailToAFriendReachesTheServersMail() throws Exception {
        // Signed in first, so the mail names that account as the sender.
        LoginActivityTest.signIn("asha@example.com", "asha1234");
        open("P4001");
        // sendMail returns what the server printed while the mail was sent.
        String mail = sendMail("friend@example.com");
        assertEquals("The email has been sent.", ShadowToast.getTextOfLatestToast());
        // The printed mail is the assertion message, so a failure shows what was actually sent.
        assertTrue(mail, mail.contains("E-mail to friend@example.com from asha@example.com"));
        assertTrue(mail, mail.contains("about Analog Steel Watch (http://talvinor.example/p/P4001)"));
    }

    @Test
    public void invalidEmailAddressIsRefused() throws Exception {
        open("P4001");
        String mail = sendMail("friend@example");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // friend@example is refused: no mail is printed and the dialog stays open.
        assertFalse(mail, mail.contains("E-mail to"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- J11 share ----

    @Test
    public void shareMenuOffersTheProductsNameAndUrl() throws Exception {
        open("P4001");
        // The share item starts a chooser wrapping a send intent that carries the name and URL.
        shadowOf(mActivity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Analog Steel Watch - http://talvinor.example/p/P4001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- J12 NFC and links ----

    @Test
    public void productPagePushesItsUrlOverNfc() throws Exception {
        // NFC is declared present and then enabled before the page opens, so the page has an
        // adapter to push to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        open("P4001");
        // Record 0 holds the product URL, and record 1 holds the app's package name as ASCII
        // bytes.
        NdefRecord[] records = shadowOf(adapter).getNdefPushMessage().getRecords();
        assertEquals(Uri.parse("http://talvinor.example/p/P4001"), records[0].toUri());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                new String(records[1].getPayload(), StandardCharsets.US_ASCII));
    }

    @Test
    public void withoutNfcOrWithItOffThePageStillOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        open("P4001"); // NFC there but off: nothing pushed
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mActivity);
        // With NFC off, no push message was set, and the shadow throws instead of returning null.
        assertThrows(IllegalStateException.class, () -> shadowOf(adapter).getNdefPushMessage());
        // NFC hardware is then reported absent; open still asserts that the product loads.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        open("P1001-BLU");
    }

    @Test
    public void productUrlOrNfcTagOpensThatProduct() throws Exception {
        // nfc_url formatted with a code gives the product link, and the manifest must route a
        // browsable view of it to this activity.
        Uri url = Uri.parse(getString(R.string.nfc_url, "P4001"));
        Intent view = new Intent(Intent.ACTION_VIEW, url).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ProductDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        // The intent is then aimed straight at the activity, and the page must show that product's
        // name.
        openWith(view.setClass(RuntimeEnvironment.getApplication(), ProductDetailActivity.class), "Analog Steel Watch");

        // An NDEF-discovered intent for another code must also resolve here.
        Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(getString(R.string.nfc_url, "P1002-BEI")));
        assertEquals(ProductDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(discovered, 0).activityInfo.name);
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", new NdefMessage(NdefRecord.createUri(discovered.getData())));
        // A mock tag carrying an NDEF message with the URL is passed in EXTRA_TAG.
        Tag tag = Tag.createMockTag(new byte[] {1}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
        openWith(discovered.setClass(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(NfcAdapter.EXTRA_TAG, tag), "Linen Casual Shirt");

        // Other site URLs, such as a category page, must resolve to no activity.
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://talvinor.example/c/men")), 0));
    }

    // ---- helpers ----

    private void open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("product_code", code);
        // A null name skips the name check.
        openWith(intent, null);
    }

    private void openWith(Intent intent, String name) throws Exception {
        mActivity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // mProduct is read directly and is non-null once the product has loaded.
        assertTrue(TestShop.idleUntil(() -> mActivity.mProduct != null));
        if (name != null) {
            assertEquals(name, text(R.id.text_product_name));
        }
    }

    /** Taps a size or colour and waits for that variant's page. */
    private void tapAndWait(View choice, String code) throws Exception {
        choice.performClick();
        // Waiting on the code, not on any load, makes sure the page shows the chosen variant and
        // not the one before it.
        assertTrue(TestShop.idleUntil(() -> mActivity.mProduct != null && code.equals(mActivity.mProduct.getCode())));
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        // The condition is true at once; used after taps that need queued work to run but have no
        // result to wait for.
        TestShop.idleUntil(() -> true);
    }

    /** Taps and waits until every request it started has been answered (no dialog left up). */
    private static void tapAndSettle(View view) throws Exception {
        view.performClick();
        // Passes only when no shown dialog is still showing; a dialog that stays up makes the
        // assertion fail.
        assertTrue(TestShop.idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** Adds the product in the cart again: the page asks first, and the test says yes. */
    private void confirmAddingAgain(int button) throws Exception {
        mActivity.findViewById(button).performClick();
        // The prompt is found by its text in the latest dialog before its positive button is
        // pressed.
        assertTrue(TestShop.idleUntil(() -> find(dialogView(), getString(R.string.massage_already_added_in_cart)) != null));
        tapAndSettle(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    private void checkPin(String pin) throws Exception {
        ((EditText) mActivity.findViewById(R.id.edPinCode)).setText(pin);
        mActivity.findViewById(R.id.btnCheckAvailability).performClick();
        // Waits until the PIN label ends with this PIN, so a label left from an earlier check
        // doesn't count.
        assertTrue(TestShop.idleUntil(() -> text(R.id.tvPinCode).endsWith(pin)));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.containerServiceableStatus).getVisibility());
    }

    /** Taps "Email a friend", fills the dialog and sends; returns what the server printed. */
    private String sendMail(String to) throws Exception {
        TextView links = (TextView) mActivity.findViewById(R.id.txtWishlistEmail);
        // The text holds clickable spans, and the second one, index 1, opens the mail dialog.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[1].onClick(links);
        TestShop.idleUntil(() -> true);
        View form = dialogView();
        assertEquals("http://talvinor.example/p/P4001", ((EditText) form.findViewById(R.id.edProductLink)).getText().toString());
        ((EditText) form.findViewById(R.id.edEmailId)).setText(to);
        ((EditText) form.findViewById(R.id.edMessage)).setText("Have a look");
        assertTrue(form.findViewById(R.id.btnSend_email).isEnabled());
        // System.out is swapped for a buffer so the mail printed while sending is captured;
        // finally restores it even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            form.findViewById(R.id.btnSend_email).performClick();
            // Waits for any toast, whether it reports success or a refusal.
            TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private TextView cartBadge() {
        // Looked up in the whole window rather than only the content area.
        return (TextView) mActivity.getWindow().getDecorView().findViewById(R.id.tvCartItemCount);
    }

    private View dialogView() {
        // Only the most recent dialog; this throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private TextView view(int id) {
        return (TextView) mActivity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private String getString(int id, Object... args) {
        // The args fill the string's format placeholders.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** A GET of the stand-in server, as the app's anonymous user. */
    private static String get(String path) {
        // Any failure is rethrown as an AssertionError, so callers need no checked exceptions and
        // the test fails.
        try (InputStream in = new URL(SDKSettings.getSettingValue("web_services_base_url_preference") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * contentEquals also compares styled text. It returns null when nothing matches, which tests
     * use to check that a view is absent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
