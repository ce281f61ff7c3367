/*
 * Checks that the list of previous searches keeps only the ten newest entries and that a repeated
 * search moves to the newest place.
 */
package in.com.talvinor.android.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HybrisTest {

    @Test
    public void previousSearchesKeepTheNewestTen() {
        for (int i = 1; i <= 12; i++) {
            Hybris.addPreviousSearch("search " + i);
        }
        // Per the expected result, twelve adds leave searches 3 to 12. Re-adding 3 moves it to the
        // end, and 13 then pushes out 4, which leaves 5 to 12, then 3, then 13.
        Hybris.addPreviousSearch("search 3");
        Hybris.addPreviousSearch("search 13");

        assertEquals(Arrays.asList("search 5", "search 6", "search 7", "search 8", "search 9", "search 10",
                "search 11", "search 12", "search 3", "search 13"), new ArrayList<>(Hybris.getPreviousSearches()));
    }
}
