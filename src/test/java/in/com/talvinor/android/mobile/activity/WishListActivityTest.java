/*
 * Covers the wishlist against TestShop. It tests moving a cart item while signed out, which goes
 * through login and then resumes, and the wishlist opened from the menu with its add-to-cart,
 * remove and open actions. It also tests adding from a product page. The static helpers set up
 * server state directly: call runs one request through RESTLoader and waits for its answer, signIn
 * and addToCart build on it, and waitFor gives TestShop's wait three attempts. A test that skips
 * signIn acts as a guest.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.Query;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1900dp-tall screen gives the rows room to lay out; ListView only has child views for rows that
 * fit, and the tests reach rows through getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1900dp")
public class WishListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void signedOutMoveFromCartGoesOnAfterLoginAndTheWishlistShowsIt() throws Exception {
        // The cart is filled through the server while signed out, so the move below needs a login.
        addToCart("P1001-BLU-M");
        CartList cart = Robolectric.buildActivity(CartList.class).setup().get();
        ListView rows = (ListView) cart.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows.getChildCount() > 1 && rows.getChildAt(1).findViewById(R.id.ivWishList) != null));

        rows.getChildAt(1).findViewById(R.id.ivWishList).performClick();
        // The cart starts login for a result, which is handed back below so the cart can go on
        // with the move.
        ShadowActivity.IntentForResult login = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        field(loginActivity, R.id.view_email_id).setText("asha@example.com");
        field(loginActivity, R.id.view_password).setText("asha1234");
        loginActivity.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself once signed in.
        assertTrue(waitFor(loginActivity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        // With the result back, the cart finishes the move; it ends empty because its only item
        // went to the wishlist.
        shadowOf(cart).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "Your cart is empty".equals(
                ((TextView) cart.findViewById(R.id.lbl_cart_quantity)).getText().toString())));

        cart.findViewById(R.id.btn_add_from_wishlst).performClick();
        WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        ListView list = (ListView) wishList.findViewById(R.id.wish_list);
        // The moved shirt joins the account's three existing entries as the fourth row.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("Oxford Cotton Shirt", name(list, 3));
    }

    @Test
    public void wishlistFromTheMenuOpensAProductAddsToTheCartAndRemoves() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.mywishlist);
        WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) wishList.findViewById(R.id.wish_list);
        // Both the count and the laid-out children are awaited so that rows can be clicked.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        assertEquals("Printed Cotton Kurta", name(list, 2));
        // a style without its size can't go to the cart
        assertFalse(list.getChildAt(0).findViewById(R.id.tvAddToCart).isEnabled());

        // Row 1 lacks stock and row 2 goes in; the toasts tell the two outcomes apart.
        list.getChildAt(1).findViewById(R.id.tvAddToCart).performClick();
        assertTrue(waitFor(() -> "Not enough stock for this product.".equals(ShadowToast.getTextOfLatestToast())));
        list.getChildAt(2).findViewById(R.id.tvAddToCart).performClick();
        assertTrue(waitFor(() -> "Added to your cart.".equals(ShadowToast.getTextOfLatestToast())));

        // Removing row 0 leaves two rows, so index 1 afterwards is the former row 2, the kurta,
        // whose code P2002-GRN-M the detail screen receives.
        list.getChildAt(0).findViewById(R.id.deleteProduct).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Removed from your wishlist", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent product = shadowOf(wishList).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P2002-GRN-M", product.getStringExtra("product_code"));
    }

    @Test
    public void productPageAddsToTheWishlistOnceAndSendsGuestsToLogin() throws Exception {
        Intent intent = new Intent(Hybris.getAppContext(), ProductDetailActivity.class).putExtra("product_code", "P1002-BEI-M");
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView links = (TextView) page.findViewById(R.id.txtWishlistEmail);
        // The wishlist action is the first ClickableSpan of that text, invoked directly with the
        // TextView.
        ClickableSpan wishlist = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0];
        // The product must have loaded before the link is used.
        assertTrue(waitFor(() -> "Linen Casual Shirt".contentEquals(((TextView) page.findViewById(R.id.text_product_name)).getText())));
        wishlist.onClick(links);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        signIn();
        wishlist.onClick(links);
        assertTrue(waitFor(() -> "Added to your wishlist.".equals(ShadowToast.getTextOfLatestToast())));
        // A second add of the same product fails.
        wishlist.onClick(links);
        assertTrue(waitFor(() -> "The product could not be added to your wishlist.".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Signs asha in as LoginActivity does. */
    static void signIn() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("username", "asha@example.com");
        bundle.putString("password", "asha1234");
        QueryBundle login = new QueryBundle();
        login.setBundle(bundle);
        // The server session comes from the login call; the Hybris values then tell the app it is
        // signed in.
        call(WebserviceMethodEnums.METHOD_LOGIN, login);
        Hybris.setUserOnline(true);
        Hybris.setUsername("asha@example.com");
    }

    /** Puts one of each product in the cart through the server. */
    static void addToCart(String... productCodes) throws Exception {
        for (String code : productCodes) {
            QueryCart add = new QueryCart();
            add.setProductCode(code);
            add.setQuantity(1);
            call(WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, add);
        }
    }

    private static void call(WebserviceMethodEnums method, Query query) throws Exception {
        final RESTLoaderResponse[] answer = new RESTLoaderResponse[1];
        // A one-element array lets the lambda store the response, since a captured local must be
        // effectively final.
        RESTLoader.execute(Hybris.getAppContext(), method, query, (response, m) -> answer[0] = response, false, false);
        assertTrue(waitFor(() -> answer[0] != null));
        // Any code but 1 fails the calling test.
        assertEquals(1, answer[0].getCode());
    }

    private static EditText field(Activity activity, int id) {
        // Each form field is a container whose inner edName view is the EditText.
        return (EditText) activity.findViewById(id).findViewById(R.id.edName);
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvProductName)).getText().toString();
    }

    /** TestShop's wait, given more time: the machine runs many builds at once. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // || stops at the first attempt that succeeds; false comes only after three failed waits.
        return TestShop.idleUntil(condition) || TestShop.idleUntil(condition) || TestShop.idleUntil(condition);
    }
}
