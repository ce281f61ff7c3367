/*
 * Pages a list of banners, one ImageView per page. instantiateItem inflates the image, loads the
 * banner's media URL with Picasso or falls back to a fixed drawable, wires a click that passes the
 * banner to the listener, adds the view to the container and returns that same view as the page
 * key. isViewFromObject matches by identity and destroyItem removes the view, so the key and the
 * view must stay the same object.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class CarouselBannerAdapter extends PagerAdapter {

    private static final String TAG = CarouselBannerAdapter.class.getSimpleName();
    private ArrayList<Banner> mBannerList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private String baseUrl;
    private OnHomePageItemClickListener mListener;

    public CarouselBannerAdapter(Context context, ArrayList<Banner> bannerList, OnHomePageItemClickListener listener) {
        // Picasso gets the application context, while the inflater keeps the context that was
        // passed in.
        mContext = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        mBannerList = bannerList;
        mListener = listener;

        baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Logger.logMessage(TAG, " Instantiating Item AT -> "+position);
        final ImageView imageView = (ImageView) inflater.inflate(R.layout.itemview_carouselbanner, container, false);
        String url = mBannerList.get(position).getMediaUrl();
        // A null or empty URL skips Picasso and shows no_image_thumnail directly; otherwise that
        // same drawable serves as the error image if loading fails.
        if (!StringUtils.isEmpty(url)) {

            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.product_cell_placeholder)
                    .error(R.drawable.no_image_thumnail)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.no_image_thumnail);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The banner is looked up at click time from the captured position, so it
                    // reflects what the list holds at that moment.
                    mListener.onClickBannerType(mBannerList.get(position));
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.logMessage(TAG, "--- destroying Item AT -> "+position);
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
