/*
 * Fills a LinearLayout with one three-image block per BannerList entry, using that entry's medias
 * 0, 1 and 2 for the top-left, top-right and bottom images. It extends ArrayAdapter but overrides
 * notifyDataSetChanged to clear the layout and add a freshly built view from the one-argument
 * getView for each position. Calling notifyDataSetChanged is therefore what draws and redraws the
 * blocks. Tapping an image passes the matching media to the OnHomePageItemClickListener. Image
 * URLs are the web-service base URL followed by the media's path.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.BannerList;
import in.com.talvinor.androidsdk.mobilesdk.utility.CommonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeOptionBannerAdapter extends ArrayAdapter {
    Context mContext;
    List<BannerList> mBannerList;
    private LayoutInflater mLayoutInflater;
    private OnHomePageItemClickListener mListener;
    private String baseUrl;
    private LinearLayout mListView;

    public HomeOptionBannerAdapter(Context context, List<BannerList> items,
                                   OnHomePageItemClickListener listener, LinearLayout listview) {
        // The item layout given to ArrayAdapter is not used by getView(int), which inflates
        // view_home_option_banner itself.
        super(context, R.layout.wish_list_row, items);
        this.mContext = context;
        this.mBannerList = items;
        this.mListener = listener;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.baseUrl = SDKSettings
                .getSettingValue("web_services_base_url_preference");
        this.mListView = listview;

    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every block: all child views are removed, then getView(position) is added for
        // positions 0 to getCount()-1 in order; an empty list leaves the layout empty.
        mListView.removeAllViews();
        for (int position = 0; position < getCount(); position++) {
            mListView.addView(getView(position));
        }

    }

    /**
     * This one-argument getView is an overload, separate from ArrayAdapter's three-argument
     * getView; each call inflates a new view and reuses none.
     */
    public View getView(final int position) {
        // View for the product
        View convertView = mLayoutInflater.inflate(
                R.layout.view_home_option_banner, null, false);
        int width = CommonUtils.getDisplayWidth(this.mContext);
        ViewHolderProduct viewHolderProduct;

        viewHolderProduct = new ViewHolderProduct();
        viewHolderProduct.ivTopLeftBanner = (ImageView) convertView
                .findViewById(R.id.ivTopLeft);

        viewHolderProduct.ivTopRightBanner = (ImageView) convertView
                .findViewById(R.id.ivTopRight);
        viewHolderProduct.ivBottom = (ImageView) convertView
                .findViewById(R.id.ivBottom);
        // Each image's height is half the display width, so a 720 px wide display gives three
        // images 360 px tall.
        viewHolderProduct.ivTopLeftBanner.getLayoutParams().height = width / 2;
        viewHolderProduct.ivTopRightBanner.getLayoutParams().height = width / 2;
        viewHolderProduct.ivBottom.getLayoutParams().height = width / 2;

        convertView.setTag(viewHolderProduct);
        // Each BannerList entry must hold at least three medias, since indexes 0, 1 and 2 are read
        // both on click and for the URLs below; the captured position ties each click to the entry
        // this block was built for.
        viewHolderProduct.ivTopLeftBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onClickBannerType(mBannerList.get(position)
                            .getMedias().get(0));
                }
            }
        });

        viewHolderProduct.ivTopRightBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onClickBannerType(mBannerList.get(position)
                            .getMedias().get(1));
                }
            }
        });
        viewHolderProduct.ivBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onClickBannerType(mBannerList.get(position)
                            .getMedias().get(2));
                }
            }
        });
        // The no-image drawable is set first so every image shows something right away; an empty
        // URL keeps it, and a non-empty URL replaces it with the loaded image.
        viewHolderProduct.ivTopLeftBanner
                .setImageResource(R.drawable.no_image_thumnail);
        viewHolderProduct.ivTopRightBanner
                .setImageResource(R.drawable.no_image_thumnail);
        viewHolderProduct.ivBottom
                .setImageResource(R.drawable.no_image_thumnail);
        String url = mBannerList.get(position).getMedias().get(0).getMediaUrl();

        if (!StringUtils.isEmpty(url)) {

            // The media path is prefixed with baseUrl, and product_cell_placeholder shows while
            // the image loads.
            UrlImageViewHelper.setUrlDrawable(viewHolderProduct.ivTopLeftBanner,

                    baseUrl + url,

                    R.drawable.product_cell_placeholder,

                    null);

        } else {

            viewHolderProduct.ivTopLeftBanner
                    .setImageResource(R.drawable.no_image_thumnail);

        }
        // The second media fills the top-right image, with the same empty-URL fallback as the
        // first.
        String url2 = mBannerList.get(position).getMedias().get(1)
                .getMediaUrl();
        if (!StringUtils.isEmpty(url2)) {

            UrlImageViewHelper.setUrlDrawable(viewHolderProduct.ivTopRightBanner,

                    baseUrl + url2,

                    R.drawable.product_cell_placeholder,

                    null);

        } else {

            viewHolderProduct.ivTopRightBanner
                    .setImageResource(R.drawable.no_image_thumnail);

        }
        // The third media fills the bottom image; an entry with only two medias throws
        // IndexOutOfBoundsException at this read.
        String url3 = mBannerList.get(position).getMedias().get(2)
                .getMediaUrl();
        if (!StringUtils.isEmpty(url3)) {

            UrlImageViewHelper.setUrlDrawable(viewHolderProduct.ivBottom,

                    baseUrl + url3,

                    R.drawable.product_cell_placeholder,

                    null);

        } else {

            viewHolderProduct.ivBottom
                    .setImageResource(R.drawable.no_image_thumnail);

        }
        return convertView;

    }

    @Override
    public int getCount() {

        return mBannerList.size();

    }

    class ViewHolderProduct {
        ImageView ivTopLeftBanner;
        ImageView ivTopRightBanner;
        ImageView ivBottom;
        TextView tvProductTitle;
    }
}
