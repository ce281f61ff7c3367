/*
 * Shows a list of banners as image rows, each row loading its banner's media URL with Picasso and
 * passing a tap on the row to the home-page listener. getView reuses a recycled row through the
 * ViewHolder stored in the row's tag, so the image view is looked up once per inflated row.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ListStaticBannerAdapter extends ArrayAdapter<Banner> {

    private final Context mContext;
    private final List<Banner> mBannerList;
    private OnHomePageItemClickListener mListener;
    private LayoutInflater mLayoutInflater;
    private String baseUrl;

    public ListStaticBannerAdapter(Context context, List<Banner> bannerList,
                                   OnHomePageItemClickListener listener){
        // The layout id given to the superclass is not used for rows, because getView inflates and
        // fills every row itself.
        super(context, R.layout.review_row, bannerList);

        this.mContext = context;
        this.mBannerList = bannerList;
        this.mListener = listener;

        mLayoutInflater = LayoutInflater.from(context);

        this.baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse. The new row stores its
        // holder as a tag, so later calls can skip findViewById.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.itemview_category_page_static_banner, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.mIvBanner = (ImageView) convertView.findViewById(R.id.ivStaticBanner);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String url = mBannerList.get(position).getMediaUrl();

        // StringUtils.isEmpty is true for null too, so a null or empty URL shows no_image_thumnail
        // directly. A non-empty URL shows product_cell_placeholder while it loads and no_image if
        // Picasso fails.
        if (!StringUtils.isEmpty(url)) {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.product_cell_placeholder)
                    .error(R.drawable.no_image)
                    .into(viewHolder.mIvBanner);
        } else {
            viewHolder.mIvBanner.setImageResource(R.drawable.no_image_thumnail);
        }

        // The listener is set again on every bind, so a recycled row reports the banner at its
        // current position and not the one it first showed. A null listener makes taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClickBannerType(mBannerList.get(position));
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private ImageView mIvBanner;
    }
}
