/*
 * Exercises the SQLite cache behind DBManager by loading tables and reading them back. One path
 * fetches the home page through MainCategoriesListController and passes the JSON to
 * UpdateCacheLoader. The other paths load banners and categories directly. Every test takes
 * DBManager from Hybris.getDBInstance(), and, as the tests' own comments say, its database
 * survives between tests. Two tests therefore empty a table they touch: one after writing it, one
 * before checking it.
 */
package in.com.talvinor.android.mobile.storage;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.android.mobile.controller.MainCategoriesListController;
import in.com.talvinor.android.mobile.loader.UpdateCacheLoader;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home and category cache in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * The outbox handler sets this, and the test waits for it to become non-null. JUnit makes a
     * new test instance for each test method, so the field starts as null every time.
     */
    private String mHomeJson;

    @Test
    public void homePageOfTheServerIsCachedAndReadBack() throws Exception {
        TestShop.start();
        MainCategoriesListController controller = new MainCategoriesListController();
        // The controller's result arrives here, and msg.obj is taken as the home page JSON string.
        // Returning true from the callback marks the message as handled.
        controller.addOutboxHandler(new Handler(Looper.getMainLooper(), msg -> {
            mHomeJson = (String) msg.obj;
            return true;
        }));
        controller.getHomePageData(Robolectric.buildActivity(Activity.class).setup().get());
        // idleUntil is asserted true, so a missing home page fails the test here rather than at
        // the cache reads below.
        assertTrue(TestShop.idleUntil(() -> mHomeJson != null));

        // loadInBackground is called directly on the test thread, so the cache is written before
        // the reads below run.
        new UpdateCacheLoader(Hybris.getAppContext(), mHomeJson).loadInBackground();

        DBManager dbManager = Hybris.getDBInstance();
        // After caching the fetched home page, each of the banner tables "banners" and
        // "carousel_banners" and the product carousel "now_trending" must hold at least one row.
        // The first trending product must also come back with its code and formatted price.
        assertFalse(dbManager.readTableBannerType("banners").isEmpty());
        assertFalse(dbManager.readTableBannerType("carousel_banners").isEmpty());
        List<Product> nowTrending = dbManager.readTableProductCarouselType("now_trending");
        assertFalse(nowTrending.isEmpty());
        assertNotNull(nowTrending.get(0).getCode());
        assertNotNull(nowTrending.get(0).getPrice().getFormattedValue());
    }

    @Test
    public void optionBannersAreCachedAndReadBack() {
        Banner banner = new Banner();
        banner.setIsLandingPage(true);
        banner.setCode("men");
        banner.setName("Men");
        DBManager dbManager = Hybris.getDBInstance();

        // The single banner has isLandingPage set to true, so reading it back checks that both the
        // flag and the code survive the round trip.
        dbManager.loadTableBannerType("option_banners", Arrays.asList(banner));

        List<Banner> banners = dbManager.readTableBannerType("option_banners");
        assertEquals(1, banners.size());
        assertTrue(banners.get(0).isLandingPage());
        assertEquals("men", banners.get(0).getCode());
        // The database outlives a test; a later home page can't show a row of one option banner.
        dbManager.loadTableBannerType("option_banners", null);
    }

    @Test
    public void categoriesAreCachedWithTheirSubcategories() {
        // Men gets two children and Kids gets one, so the reads check both the order of top-level
        // rows and the order of subcategories. Index 1 under Men must be men-jeans, which was
        // added second.
        Category men = category("Men", "men");
        men.addChildCategory(category("Shirts", "men-shirts"));
        men.addChildCategory(category("Jeans", "men-jeans"));
        Category kids = category("Kids", "kids");
        kids.addChildCategory(category("Tops", "kids-tops"));
        DBManager dbManager = Hybris.getDBInstance();

        dbManager.loadGlobalTableCategory("category", Arrays.asList(men, kids));

        List<Category> categories = dbManager.readGlobalCategories();
        assertEquals(2, categories.size());
        assertEquals("men", categories.get(0).getCode());
        assertEquals("men-jeans", categories.get(0).getSubCategory().get(1).getCode());
        assertEquals("kids-tops", categories.get(1).getSubCategory().get(0).getCode());
    }

    @Test
    public void tableDataExistsOnlyWhenRowsAreStored() {
        DBManager dbManager = Hybris.getDBInstance();
        // The database outlives a test (DBManager is made once per process), so empty it first.
        dbManager.loadGlobalTableCategory("category", null);
        // With the table just emptied, false here and true after a one-row load is the contrast
        // this test checks.
        assertFalse(dbManager.checkIfTableDataExists("category"));

        dbManager.loadGlobalTableCategory("category", Arrays.asList(category("Men", "men")));

        assertTrue(dbManager.checkIfTableDataExists("category"));
    }

    /**
     * Builds a category with only its title and code set; callers add any children themselves.
     */
    private static Category category(String title, String code) {
        Category category = new Category();
        category.setTitle(title);
        category.setCode(code);
        return category;
    }
}
