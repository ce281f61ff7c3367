/*
 * Shows the home screen's static banners in a container that is handed to a HomeBannerAdapter
 * together with the banner list. init inflates and binds the container, builds the adapter,
 * renders it once while the list is still empty, and then always registers with the hosting
 * MainActivity's LoaderManager under the static banner code. Loader results replace the list
 * contents and re-render, or hide the view when none arrive; a loader reset empties it.
 */
package in.com.talvinor.android.mobile.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.MainActivity;
import in.com.talvinor.android.mobile.adapter.HomeBannerAdapter;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.loader.BannerLoader;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ViewHomeScreenStaticBanners extends FrameLayout implements LoaderManager.LoaderCallbacks<List<Banner>> {

    private static final String TAG = ViewHomeScreenStaticBanners.class.getName();

    @InjectView(R.id.vpStaticBanners)
    LinearLayout vpStaticBanners;

    /**
     * Handed to the adapter in init and afterwards only cleared and refilled, never reassigned.
     */
    private ArrayList<Banner> mBannerList = new ArrayList<>();
    private OnHomePageItemClickListener mListener;
    private HomeBannerAdapter mStaticBannerAdapter;
    private Context mContext;


    public ViewHomeScreenStaticBanners(Context context) {
        super(context);
        init(context);
    }

    public ViewHomeScreenStaticBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHomeScreenStaticBanners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context.getApplicationContext();
        if (context instanceof OnHomePageItemClickListener) {
            mListener = (OnHomePageItemClickListener) context;
        }
        View staticBannerView = LayoutInflater.from(context).inflate(R.layout.view_homescreen_staticbannes, this, true);
        ButterKnife.inject(this, staticBannerView);
        mStaticBannerAdapter = new HomeBannerAdapter(mContext, mBannerList, mListener, vpStaticBanners);
        // Renders once with the still-empty list; the next statement casts the context, so this
        // view may only be built inside a MainActivity.
        mStaticBannerAdapter.refreshViews();
        ((MainActivity) context).getLoaderManager().initLoader(EnumConstants.LOADER.STATIC_BANNER.getCode(), null, this);
    }

    @Override
    public Loader<List<Banner>> onCreateLoader(int id, Bundle bundle) {
        // Both callback arguments are ignored; the loader is always the static-banner kind.
        return new BannerLoader(mContext, EnumConstants.LOADER.STATIC_BANNER);
    }

    @Override
    public void onLoadFinished(Loader<List<Banner>> listLoader, List<Banner> bannerList) {
        // For example, four banners make the view visible, log a count of 4 and re-render with
        // exactly those four; null or zero banners hide the view and keep the previous list.
        if(bannerList != null && bannerList.size() != 0) {
            setVisibility(VISIBLE);
            Logger.logMessage(TAG, "Banner count for  component " + EnumConstants.LOADER.STATIC_BANNER + " >> " + bannerList.size());
            mBannerList.clear();
            mBannerList.addAll(bannerList);
            mStaticBannerAdapter.refreshViews();
            Logger.logMessage(TAG, "********** Screen Up **************");
        } else {
            setVisibility(GONE);
            Logger.logMessage(TAG, "Banner count for  component " + EnumConstants.LOADER.STATIC_BANNER + " >> is Zero(0)");
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Banner>> listLoader) {
        // Clearing before refreshViews makes the adapter render an empty banner set while
        // visibility stays as it was.
        mBannerList.clear();
        mStaticBannerAdapter.refreshViews();
    }

}
