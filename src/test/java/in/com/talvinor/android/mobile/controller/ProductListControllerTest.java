package in.com.talvinor.android.mobile.controller;

import in.com.talvinor.android.mobile.Hybris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductListControllerTest {

    @Test
    public void previousSearchesAreFilteredByPrefixAndSorted() {
        Hybris.addPreviousSearch("shoes");
        Hybris.addPreviousSearch("bag");
        Hybris.addPreviousSearch("shirt");
        ProductListController controller = new ProductListController();

        controller.resetSearchQueryString("sh");
        controller.addAllFilteredAndSortedPreviousSearches();

        assertEquals(Arrays.asList("shirt", "shoes"), controller.getSearchSuggestions());
    }
}
