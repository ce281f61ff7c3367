/*
 * Shows banners in a horizontally paged carousel, with a row of radio buttons as page indicators.
 * It advances the page every five seconds while the adapter reports at least two pages. Data
 * arrives either from a loader registered in init when the load type is AUTO, or from callers of
 * refreshViewWithData. The scroll runnable, the page-change listener and the indicator group share
 * mCurrentPage and mBannerList. The isAutoScrollingEnabled flag gates posting and removing the
 * runnable, and onActivityStart and onActivityStop resume and pause it.
 */
package in.com.talvinor.android.mobile.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.MainActivity;
import in.com.talvinor.android.mobile.adapter.CarouselBannerAdapter;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.loader.BannerLoader;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This view shows banner in a carousal of view pager
 *
 */
public class ViewHomeScreenCarouselBanners extends LinearLayout
        implements LoaderManager.LoaderCallbacks<List<Banner>> {

    private static final String TAG = ViewHomeScreenCarouselBanners.class.getName();
    /**
     * Backing list shared with the adapter and the scroll runnable. It is refilled in place so the
     * adapter keeps its reference.
     */
    private ArrayList<Banner> mBannerList = new ArrayList<>();

    private Context mContext;
    private CarouselBannerAdapter mCarouselBannerAdapter;
    private OnHomePageItemClickListener mListener;
    private EnumConstants.LOAD_TYPE mLoadType;
    /**
     * Index of the page shown. onPageSelected sets it, and the runnable advances it.
     */
    private int mCurrentPage = 0;
    /**
     * Set while a scroll post is pending. Enabling posts only when it is false, and disabling
     * removes posts only when it is true.
     */
    private boolean isAutoScrollingEnabled;
    private Handler mAutoScrollingHandler = new Handler();

    @InjectView(R.id.vpCarouselBanners)
    ViewPager vpCarouselBanners;

    @InjectView(R.id.pageIndicatorGroup)
    RadioGroup pageIndicatorGroup;


    private Runnable mScrollingRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last banner back to the first. For example, with 3 banners the pages
            // go 0, 1, 2, 0.
            if (mCurrentPage == mBannerList.size() - 1) {
                mCurrentPage = 0;
            } else {
                mCurrentPage++;
            }

            Logger.logMessage(TAG, "AutoScrolling to page : " + mCurrentPage);
            vpCarouselBanners.setCurrentItem(mCurrentPage, true);
            // Reposts itself so scrolling continues every 5000 ms until the callbacks are removed.
            mAutoScrollingHandler.postDelayed(mScrollingRunnable, 5000);
        }
    };


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Disabling and then re-enabling restarts the five-second wait, so a newly selected
            // page stays for a full interval.
            disableBannerAutoScrolling();
            mCurrentPage = position;
            RadioButton radioButton =
                    (RadioButton) pageIndicatorGroup.getChildAt(mCurrentPage);
            radioButton.setChecked(true);
            enableBannerAutoScrolling();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public ViewHomeScreenCarouselBanners(Context context) {
        super(context);
        init(context, null);
    }

    public ViewHomeScreenCarouselBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewHomeScreenCarouselBanners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The layout must be inflated and bound before the pager height, the adapter and the listener
     * are set on it.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context.getApplicationContext();
        // The listener comes from the context only when the context implements the interface.
        // Otherwise mListener stays null and is passed to the adapter as null.
        if (context instanceof OnHomePageItemClickListener) {
            mListener = (OnHomePageItemClickListener) context;
        }

        View carouselBannerView = LayoutInflater.from(context).inflate(
                R.layout.view_homescreen_carouselbanner, this, true);
        ButterKnife.inject(this, carouselBannerView);

        int width = CommonUtils.getDisplayWidth(context);
        // The pager height is half the display width. For example, 1080 px wide gives 540 px tall.
        vpCarouselBanners.getLayoutParams().height = width / 2;

        if (attrs != null) {
            TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewLoader, 0, 0);
            // Reads the first ViewLoader attribute, using 117 when it is unset, and maps the value
            // to a load type.
            int loadTypeValue = typedArray.getInt(0, 117);
            mLoadType = EnumConstants.LOAD_TYPE.getLoadType(loadTypeValue);
            typedArray.recycle();
        } else {
            // Views built in code without attributes always load automatically.
            mLoadType = EnumConstants.LOAD_TYPE.AUTO;
        }

        mCarouselBannerAdapter = new CarouselBannerAdapter(mContext, mBannerList, mListener);
        // Keeps two pages on each side of the current one alive.
        vpCarouselBanners.setOffscreenPageLimit(2);
        vpCarouselBanners.setAdapter(mCarouselBannerAdapter);
        vpCarouselBanners.setOnPageChangeListener(pageChangeListener);

        // Only AUTO registers the loader, and that path requires the context to be a MainActivity.
        // Other load types depend on refreshViewWithData being called.
        if (mLoadType == EnumConstants.LOAD_TYPE.AUTO) {
            ((MainActivity) context).getLoaderManager()
                    .initLoader(EnumConstants.LOADER.CAROUSEL_BANNER.getCode(), null, this);
        }

    }

    @Override
    public Loader<List<Banner>> onCreateLoader(int id, Bundle bundle) {
        return new BannerLoader(mContext, EnumConstants.LOADER.CAROUSEL_BANNER);
    }

    @Override
    public void onLoadFinished(Loader<List<Banner>> listLoader, List<Banner> bannerList) {
        refreshViewWithData(bannerList);
    }

    @Override
    public void onLoaderReset(Loader<List<Banner>> listLoader) {
        mBannerList.clear();
        mCarouselBannerAdapter.notifyDataSetChanged();
        disableBannerAutoScrolling();
    }

    /**
     * A non-empty list shows the view, rebuilds the indicators, replaces the banner contents,
     * checks the first indicator and starts scrolling. A null or empty list hides the view and
     * stops scrolling.
     */
    public void refreshViewWithData(List<Banner> bannerList) {
        if (bannerList != null && bannerList.size() != 0) {
            setVisibility(VISIBLE);

            //Remove all the previous added views
            pageIndicatorGroup.removeAllViews();
            // One radio button per banner with 5 px margins on every side. For example, 4 banners
            // give 4 indicators.
            for (int i = 0; i < bannerList.size(); i++) {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                rprms.setMargins(5, 5, 5, 5);
                radioButton.setButtonDrawable(R.drawable.page_indicator_on);
                pageIndicatorGroup.addView(radioButton, rprms);
            }

            // Replacing the contents of the same list object keeps the adapter pointed at the
            // current banners.
            mBannerList.clear();
            mBannerList.addAll(bannerList);
            mCarouselBannerAdapter.notifyDataSetChanged();
            if (pageIndicatorGroup.getChildAt(0) != null) {
                ((RadioButton) pageIndicatorGroup.getChildAt(0)).setChecked(true);
            }

            enableBannerAutoScrolling();
        } else {
            setVisibility(GONE);
            disableBannerAutoScrolling();
        }
    }

    private void enableBannerAutoScrolling() {
        // Requires at least two pages, so a single banner never scrolls, and skips posting when
        // scrolling is already enabled.
        if (mCarouselBannerAdapter.getCount() >= 2 && !isAutoScrollingEnabled) {
            isAutoScrollingEnabled = true;
            Logger.logMessage(TAG, "********** ENABLED AUTOSCROLLING ********");
            mAutoScrollingHandler.postDelayed(mScrollingRunnable, 5000);
        }
    }

    private void disableBannerAutoScrolling() {
        if (isAutoScrollingEnabled) {
            Logger.logMessage(TAG, "********** DISABLED AUTOSCROLLING ********");
            isAutoScrollingEnabled = false;
            // Removes every pending post of the runnable from the handler.
            mAutoScrollingHandler.removeCallbacks(mScrollingRunnable);
        }
    }

    /**
     * Resumes auto-scrolling. It has no effect with fewer than two pages or when scrolling is
     * already enabled.
     */
    public void onActivityStart() {
        enableBannerAutoScrolling();
    }

    /**
     * Pauses auto-scrolling by removing any pending post.
     */
    public void onActivityStop() {
        disableBannerAutoScrolling();
    }

}
