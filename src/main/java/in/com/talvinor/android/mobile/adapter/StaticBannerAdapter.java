/*
 * ViewPager adapter that builds one page per Banner, loads the banner's media image from its URL
 * and reports taps to the OnHomePageItemClickListener. instantiateItem inflates the page, sets its
 * padding by its place among the pages, adds it to the container and returns the page view itself
 * as the key. Because the key is the view, isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class StaticBannerAdapter extends PagerAdapter {
	private static final String TAG = StaticBannerAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater inflater;

	private ArrayList<Banner> mBannerList = new ArrayList<Banner>();

	private OnHomePageItemClickListener mListener;

	private int paddingLeftPage, paddingRightPage, paddingCenterPage;

	private String baseUrl;

	public StaticBannerAdapter(Context context,
			ArrayList<Banner> bannerList,
			OnHomePageItemClickListener listener) {
		// Only the application context is kept, while the inflater comes from the context passed
		// in.
		mContext = context.getApplicationContext();
		mListener = listener;
		inflater = LayoutInflater.from(context);
        mBannerList = bannerList;
		Resources res = mContext.getResources();
		// The center padding is rounded to whole pixels, while the left and right padding is
		// truncated. Both pages' outer sides share one edge value.
		paddingCenterPage = res
				.getDimensionPixelSize(R.dimen.staticBanner_padding_center);
		paddingLeftPage = res
				.getDimensionPixelOffset(R.dimen.staticBanner_padding_leftright);
		paddingRightPage = paddingLeftPage;

        baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
	}

	@Override
	public int getCount() {
		return mBannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Log.d(TAG, " Instantiating Item AT -> " + position);

		LinearLayout pageView = (LinearLayout) inflater.inflate(
				R.layout.itemview_staticbanner, container, false);

		ImageView imageItemView = (ImageView) pageView
						.findViewById(R.id.ivBanner);

		/**
		 * Set padding according to current page from total pages size
		 */
		switch (getCount()) {
		// A single page gets edge padding on both sides. The two-page case gives the same result
		// as the default rule for first and last pages.
		case 1:
			pageView.setPadding(paddingLeftPage, 0, paddingRightPage, 0);
			break;
		case 2:
			switch (position) {
			case 0:
				pageView.setPadding(paddingLeftPage, 0, paddingCenterPage, 0);
				break;
			case 1:
				pageView.setPadding(paddingCenterPage, 0, paddingRightPage, 0);
				break;
			}
			break;
		// For example, with 5 pages, page 0 gets the edge on the left and the center value on the
		// right, page 4 the reverse, and pages 1 to 3 the center value on both sides.
		default:
			if (position == 0) {
				pageView.setPadding(paddingLeftPage, 0, paddingCenterPage, 0);
			} else if (position == (getCount() - 1)) {
				pageView.setPadding(paddingCenterPage, 0, paddingRightPage, 0);
			} else {
				pageView
						.setPadding(paddingCenterPage, 0, paddingCenterPage, 0);
			}
			break;
		}

        String url = mBannerList.get(position).getMediaUrl();

        // A null or empty URL sets the no-image drawable as the view's background rather than its
        // image. Otherwise the placeholder shows until the URL is loaded.
        if (!StringUtils.isEmpty(url)) {
            UrlImageViewHelper.setUrlDrawable(imageItemView, url, R.drawable.product_cell_placeholder, null);
        } else {
            imageItemView.setBackgroundResource(R.drawable.no_image_thumnail);
        }


		// The page has to be in the container before it is returned, because the pager only
		// receives the returned key.
		container.addView(pageView);
		pageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position is captured when the page is created, so a tap reports the banner
					// at that index in the current list.
					mListener.onClickBannerType(mBannerList.get(position));
				}
			}
		});
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "--- destroying Item AT -> " + position);
		// object is the LinearLayout page returned by instantiateItem for this position.
		container.removeView((LinearLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
