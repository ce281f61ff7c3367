/*
 * Fills a LinearLayout with one full-width banner image per Banner, instead of serving as an
 * Android list adapter. refreshViews clears the layout and adds the result of getView for each
 * position in order. Tapping a banner's image reports that Banner to the
 * OnHomePageItemClickListener. Images load from each banner's media URL as given, with a
 * placeholder while loading and a no-image background when the URL is empty.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.utility.CommonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeBannerAdapter {

    Context mContext;
    List<Banner> mBannerList;
    private LayoutInflater mLayoutInflater;
    private OnHomePageItemClickListener mListener;
    private String baseUrl;
    private LinearLayout mListView;

    public HomeBannerAdapter(Context context, List<Banner> items,
                             OnHomePageItemClickListener listener, LinearLayout linearLayout) {
        super();
        this.mContext = context;
        this.mBannerList = items;
        this.mListener = listener;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.baseUrl = SDKSettings
                .getSettingValue("web_services_base_url_preference");
        this.mListView = linearLayout;

    }


    public void refreshViews() {
        // No views are reused: each refresh removes every row and inflates new ones from the
        // current list, and an empty list leaves the layout empty.
        mListView.removeAllViews();
        for (int position = 0; position < getCount(); position++) {
            mListView.addView(getView(position));
        }

    }

    public View getView(int position) {

        View convertView = mLayoutInflater.inflate(
                R.layout.itemview_staticbanner, mListView, false);
        int width = CommonUtils.getDisplayWidth(this.mContext);

        ImageView ivBanner = (ImageView) convertView
                .findViewById(R.id.ivBanner);
        // The height is half the display width, for a 2:1 box; a 1080 px wide display gives 540
        // px.
        ivBanner.getLayoutParams().height = width / 2;

        // The position is stored in the tag so the click handler can read it back and fetch that
        // Banner from mBannerList when tapped.
        ivBanner.setTag(position);

        ivBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onClickBannerType(mBannerList.get((Integer) v
                            .getTag()));
                }
            }
        });

        String url = mBannerList.get(position).getMediaUrl();

        // StringUtils.isEmpty treats null and "" alike, so both take the no-image branch.
        if (!StringUtils.isEmpty(url)) {

            UrlImageViewHelper.setUrlDrawable(ivBanner,

                    url,

                    R.drawable.product_cell_placeholder,

                    null);

        } else {

            ivBanner.setBackgroundResource(R.drawable.no_image_thumnail);

        }


        return convertView;

    }

    public int getCount() {

        return mBannerList.size();

    }
}
