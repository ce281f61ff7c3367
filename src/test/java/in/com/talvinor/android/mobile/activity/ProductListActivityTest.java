/*
 * Drives the product list screen through Robolectric against the TestShop server, which is started
 * before each test. The tests cover opening the list from a home tile, a category or a search,
 * paging, grid and list views, sorting, facet filters, and the error and no-hit cases. Most tests
 * start with open, which builds the activity and waits for the expected number of products. Then
 * dialog, tickBlue and facetCount drive the sort and filter dialogs, and products reads the list
 * back for the assertions.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;
import in.com.talvinor.android.mobile.adapter.ProductAdapter;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product list of a category or a search (J5): pages, grid and list, sorts, facets.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * Kept for recreate; mList and mRows stay on the instance built by the latest open.
     */
    private ActivityController<ProductListActivity> mController;
    private ProductListActivity mList;
    private RecyclerView mRows;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
    }

    @Test
    public void theMenTileListsItsProductsAndARowOpensOne() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ivMen).performClick();
        // ButterKnife takes taps again once the looper has run (its switch is static).
        TestShop.idleUntil(() -> true);
        open(shadowOf(home).getNextStartedActivity(), 20);
        assertEquals("MEN", mList.getTitle());
        // Its three sub categories head the list
        assertTrue(mRows.getAdapter().getItemCount() == 23 && ((ProductAdapter) mRows.getAdapter()).getItem(0) instanceof Category);
        // Rows 0 to 2 are the sub categories (23 rows = 3 + 20 products), so position 3 is the
        // first product.
        View oxford = mRows.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Oxford Cotton Shirt", text(oxford, R.id.lbl_product_title));
        assertEquals("Rs. 1,499.00", text(oxford, R.id.lbl_price));
        assertEquals("Rs. 1,199.00", text(oxford, R.id.lbl_discountedPrice));
        // The figures agree: 1,499 − 1,199 = 300, and 300 / 1,499 ≈ 20.01%, shown as 20% off.
        assertEquals("20% off", text(oxford, R.id.lbl_percentage_discount));

        oxford.performClick();
        Intent product = shadowOf(mList).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P1001-BLU", product.getStringExtra("product_code"));
    }

    @Test
    public void scrollingToTheEndBringsTheNextPage() throws Exception {
        open(category("men"), 20);
        // Scrolling 100000 pixels overshoots any list, so the last row comes into view and the
        // next page is asked for; that page adds one product to the first 20.
        mRows.scrollBy(0, 100000);
        assertTrue(TestShop.idleUntil(() -> products().size() == 21));
    }

    @Test
    public void theGridListButtonSwitchesTheRows() throws Exception {
        open(category("men"), 20);
        Button gridList = (Button) mList.findViewById(R.id.btnGridList);
        // The first click leaves a linear layout and relabels the button for the grid; a second
        // click brings the grid back.
        gridList.performClick();
        assertFalse(mRows.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(mList.getString(R.string.label_grid_view), gridList.getText().toString());
        gridList.performClick();
        assertTrue(mRows.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void eachSortOfTheServerOrdersTheList() throws Exception {
        open(category("men"), 20);
        // Row i holds the first three names expected after picking sort i of the five.
        String[][] firstThree = {
                {"Oxford Cotton Shirt", "Oxford Cotton Shirt", "Linen Casual Shirt"},
                {"Crew Neck T-Shirt", "Crew Neck T-Shirt", "Pique Polo T-Shirt"},
                {"Linen Casual Shirt", "Slim Fit Jeans", "Oxford Cotton Shirt"},
                {"Crew Neck T-Shirt", "Crew Neck T-Shirt", "Linen Casual Shirt"},
                {"Linen Casual Shirt", "Crew Neck T-Shirt", "Crew Neck T-Shirt"}};
        // Going from the last sort down, each pick's third name (Crew Neck, Linen, Oxford, Pique,
        // Linen) differs from the one before, so the wait below passes only once the new order is
        // shown.
        for (int sort = firstThree.length - 1; sort >= 0; sort--) {
            AlertDialog dialog = dialog(R.id.btnSort);
            ListView sorts = (ListView) dialog.findViewById(R.id.lvSort);
            assertEquals(5, sorts.getCount());
            sorts.performItemClick(sorts.getChildAt(sort), sort, sort);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final String third = firstThree[sort][2];
            assertTrue(TestShop.idleUntil(() -> products().size() == 20 && third.equals(products().get(2).getName())));
            assertEquals(firstThree[sort][0], products().get(0).getName());
            assertEquals(firstThree[sort][1], products().get(1).getName());
        }
    }

    @Test
    public void aFacetValueNarrowsTheListAndItsCountsAndClearUndoesIt() throws Exception {
        open(category("men"), 20);
        // facetCount closes the dialog with its negative button, so reading a count applies no
        // filter.
        assertEquals("20 Products", facetCount("M"));
        AlertDialog dialog = tickBlue();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With Blue applied, only two products remain, and size M drops to one, shown in the
        // singular.
        assertTrue(TestShop.idleUntil(() -> products().size() == 2));
        assertEquals("Slim Fit Jeans", products().get(1).getName());
        assertEquals("1 Product", facetCount("M"));

        dialog(R.id.btnFilter).findViewById(R.id.tvClearFilter).performClick();
        assertTrue(TestShop.idleUntil(() -> products().size() == 20));
    }

    @Test
    public void aFacetValueTickedAndCancelledByATouchOutsideIsNotSearched() throws Exception {
        open(category("men"), 20);
        AlertDialog dialog = tickBlue();
        dialog.cancel();
        settle();
        // Had Blue been searched, the list would hold two products; reaching 21 through the next
        // page shows the cancelled tick was dropped.
        mRows.scrollBy(0, 100000);
        assertTrue(TestShop.idleUntil(() -> products().size() == 21));
    }

    @Test
    public void aDialogOpenWhenTheScreenIsMadeAnewCloses() throws Exception {
        open(category("men"), 20);
        dialog(R.id.btnSort);
        // recreate builds a new instance, read through mController since mList still holds the old
        // one.
        mController.recreate();
        TestShop.idleUntil(() -> true);
        assertNull(mController.get().getFragmentManager().findFragmentByTag("SortDialogFragment"));
    }

    @Test
    public void aQueryWithoutHitsOffersWhatItMayHaveMeant() throws Exception {
        // With 0 products expected, open waits only until the adapter has a row, here the
        // suggestion row.
        open(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("search_string", "shrt"), 0);
        assertTrue(mList.findViewById(R.id.tvNoProducts).isShown());
        View didYouMean = mRows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Did you mean shirt?", ((TextView) didYouMean).getText().toString());
        didYouMean.performClick();
        assertTrue(TestShop.idleUntil(() -> products().size() == 20));
        assertEquals("shirt", mList.getTitle());
    }

    @Test
    public void anUnknownCategoryShowsTheServersErrorAndNoSortToPick() throws Exception {
        mList = Robolectric.buildActivity(ProductListActivity.class, category("gadgets")).setup().get();
        assertTrue(TestShop.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Unknown category: gadgets", ShadowToast.getTextOfLatestToast());
        mList.findViewById(R.id.btnSort).performClick();
        // The result is ignored: the never-true condition only lets queued work run, so a dialog
        // from the click would show before the check.
        TestShop.idleUntil(() -> false);
        assertNull(mList.getFragmentManager().findFragmentByTag("SortDialogFragment"));
    }

    /**
     * Builds a ProductListActivity intent for a category known by its code alone, titled with the
     * code in capitals, so men gives MEN.
     */
    private static Intent category(String code) {
        Category category = new Category();
        category.setTitle(code.toUpperCase());
        category.setCode(code);
        return new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("category_type", category);
    }

    private void open(Intent intent, final int products) throws Exception {
        mController = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        mList = mController.get();
        mRows = (RecyclerView) mList.findViewById(R.id.rvProductList);
        // products() counts Product rows only, so with 0 expected the row count keeps the wait
        // from passing before the adapter is filled.
        assertTrue(TestShop.idleUntil(() -> mRows.getAdapter().getItemCount() > 0 && products().size() == products));
        settle();
    }

    private AlertDialog dialog(int button) throws Exception {
        mList.findViewById(button).performClick();
        // The latest dialog may be one already closed, as after facetCount, so it must also be
        // showing.
        TestShop.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the filter dialog and ticks Blue of the Colour facet; the dialog. */
    private AlertDialog tickBlue() throws Exception {
        AlertDialog dialog = dialog(R.id.btnFilter);
        ExpandableListView facets = (ExpandableListView) dialog.findViewById(R.id.lvFilter);
        // Group 1 is the Colour facet; settle lays out its rows before Blue is looked for.
        facets.expandGroup(1);
        settle();
        TextView blue = MainActivityTest.findText(facets, "Blue");
        int position = facets.getPositionForView(blue);
        facets.performItemClick(blue, position, facets.getItemIdAtPosition(position));
        return dialog;
    }

    /** The count shown in the filter dialog beside a value of the Size facet. */
    private String facetCount(String size) throws Exception {
        AlertDialog dialog = dialog(R.id.btnFilter);
        ExpandableListView facets = (ExpandableListView) dialog.findViewById(R.id.lvFilter);
        // Group 2 is the Size facet; the count is the text2 view in the row of the matching size.
        facets.expandGroup(2);
        settle();
        String count = text((View) MainActivityTest.findText(facets, size).getParent(), R.id.text2);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        return count;
    }

    /** Lays the views out anew. */
    private static void settle() {
        // Runs the main looper's tasks that fall due within the next 50 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Keeps only rows whose view type is not 0 and whose item is a Product; for men the 23 rows
     * give 20.
     */
    private List<Product> products() {
        ProductAdapter adapter = (ProductAdapter) mRows.getAdapter();
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != 0 && adapter.getItem(i) instanceof Product) {
                products.add((Product) adapter.getItem(i));
            }
        }
        return products;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
