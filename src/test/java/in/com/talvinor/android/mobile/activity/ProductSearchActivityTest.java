/*
 * Exercises product search through Robolectric against TestShop. It covers the search screen
 * opened from the home field, its list mixing previous searches with the server's suggestions, and
 * the home field's own completion list. setUp stores shoes and then shirts as previous searches.
 * open builds a fresh search screen, and searchView and suggestions read its SearchView and
 * suggestion list.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product search (J4): previous searches, the server's suggestions, submitting a query.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

    /**
     * Replaced by each open, so a later open shows the updated history.
     */
    private ProductSearchActivity mSearch;
    private ListView mSuggestions;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        Hybris.addPreviousSearch("shoes");
        Hybris.addPreviousSearch("shirts");
    }

    @Test
    public void theHomeSearchFieldLeadsToSuggestionsAndAQueryToItsProducts() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.atv_places).performClick();
        open(shadowOf(home).getNextStartedActivity());
        // Previous searches come newest first: shirts was added after shoes.
        assertEquals(Arrays.asList("shirts", "shoes"), suggestions());

        // Matching previous searches at once, then the server's completions and corrections
        searchView().setQuery("shi", false);
        // Only the matching previous search shows at once, before any server answer.
        assertEquals(Arrays.asList("shirts"), suggestions());
        pause();
        assertTrue(TestShop.idleUntil(() -> mSuggestions.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("shirts", "shirt", "slim"), suggestions());

        // Submitting opens the product list for the query and records it as a search.
        searchView().setQuery("shirt", true);
        Intent list = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("shirt", list.getStringExtra("search_string"));
        open(new Intent(home, ProductSearchActivity.class));
        // The submitted shirt now heads the history.
        assertEquals(Arrays.asList("shirt", "shirts", "shoes"), suggestions());
    }

    @Test
    public void lettersInTheHomeFieldListTheServersCompletionsAndATapSearchesOne() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) home.findViewById(R.id.atv_places)).setText("shi");
        ListView completions = (ListView) home.findViewById(R.id.searchList);
        // Waiting for a laid-out child lets getChildAt(0) be read.
        assertTrue(TestShop.idleUntil(() -> completions.isShown() && completions.getChildCount() > 0));
        String first = ((TextView) completions.getChildAt(0)).getText().toString();
        assertEquals("Oxford Cotton Shirt", first);
        completions.performItemClick(completions.getChildAt(0), 0, 0);
        assertEquals(first, shadowOf(home).getNextStartedActivity().getStringExtra("search_string"));
    }

    @Test
    public void underThreeLettersAskTheServerNothingAndATapSearchesTheSuggestion() throws Exception {
        open(new Intent(Hybris.getAppContext(), ProductSearchActivity.class));
        searchView().setQuery("sh", false);
        // With only two letters, the never-true wait just lets queued work run, and the list still
        // holds only the two previous searches.
        pause();
        TestShop.idleUntil(() -> false);
        assertEquals(Arrays.asList("shirts", "shoes"), suggestions());

        // Row 1 is shoes, the older search.
        mSuggestions.performItemClick(mSuggestions.getChildAt(1), 1, 1);
        assertEquals("shoes", shadowOf(mSearch).getNextStartedActivity().getStringExtra("search_string"));
    }

    private void open(Intent intent) {
        mSearch = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        mSuggestions = (ListView) mSearch.findViewById(R.id.search_suggestion_list);
    }

    /**
     * Suggestions are asked for once the typing has paused for 2 s (and half a second has really
     * passed).
     */
    private static void pause() throws InterruptedException {
        // 600 ms of real time and 2100 ms of looper time each pass their limit, half a second and
        // 2 s.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private SearchView searchView() {
        return (SearchView) find(mSearch.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and returns the first SearchView met, or null; for a view
     * that is not a ViewGroup, the loop condition ends the loop at once.
     */
    private static View find(View view) {
        if (view instanceof SearchView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Copies the items in order, so assertions compare the whole list, order included.
     */
    private List<Object> suggestions() {
        ListAdapter adapter = mSuggestions.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
