/*
 * Shows option banners in rows of three, fetched by a loader registered at construction.
 * onLoadFinished groups the flat banner list into BannerList rows, stores them in mBannerList and
 * hands that list to a HomeOptionBannerView bound to the inflated container. A null or empty
 * result hides the whole view. The constructor's context must be a MainActivity for the loader,
 * and it also supplies the click listener when it implements the interface.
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
import in.com.talvinor.android.mobile.adapter.HomeOptionBannerAdapter;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.loader.BannerLoader;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.BannerList;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * This view displays Component Banners
 *
 */
public class ViewHomeScreenOptionBanners extends FrameLayout implements LoaderManager.LoaderCallbacks<List<Banner>> {

    private static final String TAG = ViewHomeScreenOptionBanners.class.getName();

    /**
     * Helper that receives the row list at construction and again through dataSetChanged after
     * every load or reset.
     */
    HomeOptionBannerView mHomeOptionBannerView;
    private Context mContext;
    private HomeOptionBannerAdapter mStaticBannerAdapter;
    private OnHomePageItemClickListener mListener;
    /**
     * Rows of up to three banners, not single banners. The same object is passed to the helper and
     * refilled in place.
     */
    private ArrayList<BannerList> mBannerList = new ArrayList<>();

    @InjectView(R.id.viewOptionLayout)
    LinearLayout mLinearLayout;

    public ViewHomeScreenOptionBanners(Context context) {
        super(context);
        init(context);
    }

    public ViewHomeScreenOptionBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewHomeScreenOptionBanners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context.getApplicationContext();

        if (context instanceof OnHomePageItemClickListener) {
            mListener = (OnHomePageItemClickListener) context;
        }

        View staticBannerView =
                LayoutInflater.from(context).inflate(R.layout.view_homescreen_optionbannes, this, true);
        ButterKnife.inject(this, staticBannerView);

        // Created only after binding, because it needs the inflated mLinearLayout.
        mHomeOptionBannerView = new HomeOptionBannerView(context, mBannerList, mLinearLayout, mListener);
        ((MainActivity) context).getLoaderManager()
                .initLoader(EnumConstants.LOADER.OPTION_BANNER.getCode(), null, this);
    }

    @Override
    public Loader<List<Banner>> onCreateLoader(int id, Bundle bundle) {
        return new BannerLoader(mContext, EnumConstants.LOADER.OPTION_BANNER);
    }

    @Override
    public void onLoadFinished(Loader<List<Banner>> listLoader, List<Banner> bannerList) {
        if (bannerList != null && bannerList.size() != 0) {
            setVisibility(View.VISIBLE);
            Logger.logMessage(TAG, "Banner count for  component "
                    + EnumConstants.LOADER.OPTION_BANNER + " >> " + bannerList.size());

            // Group banners into rows of three
            int count = 0;
            ArrayList<BannerList> bannerListArray = new ArrayList<>();
            BannerList bList = null;
            for (int i = 0; i < bannerList.size(); i++) {
                // A new row starts at every third banner, since count always equals i here. For
                // example, 7 banners give rows of 3, 3 and 1.
                if (count % 3 == 0) {
                    bList = new BannerList();
                    bList.setMedias(new ArrayList<Banner>());
                    bannerListArray.add(bList);
                }
                count++;
                bList.getMedias().add(bannerList.get(i));
            }

            // The shared list is replaced in place before the helper is told about the new rows.
            mBannerList.clear();
            mBannerList.addAll(bannerListArray);
            mHomeOptionBannerView.dataSetChanged(mBannerList);
            Logger.logMessage(TAG, "********** Screen Up **************");
        } else {
            // Hiding the whole view removes the section when there is nothing to show.
            setVisibility(View.GONE);
            Logger.logMessage(TAG, "Banner count for  component "
                    + EnumConstants.LOADER.OPTION_BANNER + " >> is Zero(0)");
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Banner>> listLoader) {
        // The helper is notified with the now-empty list so its rows match the cleared data.
        mBannerList.clear();
        mHomeOptionBannerView.dataSetChanged(mBannerList);
    }
}
