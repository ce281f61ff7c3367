/*
 * Robolectric tests for a category's landing screen, which reads the Category passed in the
 * "category_type" extra. One test reaches it through a home banner and checks what the server
 * sent: title, carousel banner, static banners and best sellers. Another sends a category the
 * server does not know and expects the error text in place of the content. A third opens the
 * screen with no extra and expects it to close at once.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landing page of a category (J3).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryLandingScreenTest {

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void aLandingBannerOpensTheCategorysLandingPage() throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager homeBanners = (ViewPager) home.findViewById(R.id.vpCarouselBanners);
        // The home carousel must show its three banners before one can be tapped.
        assertTrue(TestShop.idleUntil(() -> homeBanners.getChildCount() == 3));
        // The second home banner leads to the landing page of the Women category.
        homeBanners.getChildAt(1).performClick();
        CategoryLandingScreen landing = Robolectric.buildActivity(CategoryLandingScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        final RecyclerView bestSellers = (RecyclerView) landing.findViewById(R.id.rvCarousel);
        // The server's best sellers fill the carousel after the screen opens, so the counts are
        // read only once three items are there.
        assertTrue(TestShop.idleUntil(() -> bestSellers.getAdapter().getItemCount() == 3));
        assertEquals("Women", landing.getTitle());
        assertEquals(1, ((ViewPager) landing.findViewById(R.id.vpCarouselBanners)).getAdapter().getCount());
        ViewGroup staticBanners = (ViewGroup) landing.findViewById(R.id.containerStaticBanners);
        assertEquals(2, staticBanners.getChildCount());
        // The server's best sellers of the category, most sold first
        assertNotNull(MainActivityTest.findText(bestSellers.getChildAt(0), "Printed Cotton Kurta"));

        // The second static banner starts a listing for its sub-category, passed as a Category in
        // the same extra.
        staticBanners.getChildAt(1).performClick();
        Intent kurtas = shadowOf(landing).getNextStartedActivity();
        assertEquals("women-kurtas", ((Category) kurtas.getParcelableExtra("category_type")).getCode());
    }

    @Test
    public void anUnknownCategoryShowsTheErrorText() throws Exception {
        Category gadgets = new Category();
        gadgets.setTitle("Gadgets");
        gadgets.setCode("gadgets");
        // The intent is built by hand with a category code the server has no landing page for.
        final CategoryLandingScreen landing = Robolectric.buildActivity(CategoryLandingScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryLandingScreen.class)
                        .putExtra("category_type", gadgets)).setup().get();
        final TextView error = (TextView) landing.findViewById(R.id.tv_errorstatus);
        assertTrue(TestShop.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(landing.getString(R.string.error_category_landing_server_issue), error.getText().toString());
        // On a failed load the error text replaces the main content.
        assertEquals(View.GONE, landing.findViewById(R.id.containerMainView).getVisibility());
    }

    @Test
    public void withoutACategoryTheScreenCloses() {
        // With no Category in the intent the screen finishes during setup and explains why in a
        // toast.
        CategoryLandingScreen landing = Robolectric.buildActivity(CategoryLandingScreen.class).setup().get();
        assertTrue(landing.isFinishing());
        assertEquals("Passed Category can't be null...", ShadowToast.getTextOfLatestToast());
    }
}
