package in.com.talvinor.android.mobile.activity;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homePageShowsTheServersBannersAndCarousels() throws Exception {
        final ViewPager rotatingBanners = (ViewPager) mActivity.findViewById(R.id.vpCarouselBanners);
        final LinearLayout staticBanners = (LinearLayout) mActivity.findViewById(R.id.vpStaticBanners);
        final RecyclerView nowTrending = (RecyclerView) mActivity.findViewById(R.id.rvCarousel);
        assertTrue(TestShop.idleUntil(() -> rotatingBanners.getAdapter().getCount() == 3
                && staticBanners.getChildCount() == 2 && nowTrending.getAdapter().getItemCount() == 4));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.containerMainView).getVisibility());
        assertNotNull(findText(nowTrending, "Floral Summer Dress"));
    }

    @Test
    public void categoryDrawerListsTheServersCategories() throws Exception {
        final ExpandableListView categories = (ExpandableListView) mActivity.findViewById(R.id.elv_Category);
        // "HOME" and the server's four top categories
        assertTrue(TestShop.idleUntil(() -> categories.getExpandableListAdapter().getGroupCount() == 5));
        mActivity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        TestShop.idleUntil(() -> true);
        assertTrue(mActivity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(findText(categories, "Accessories").isShown());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
