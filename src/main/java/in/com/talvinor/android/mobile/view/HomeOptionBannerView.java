/*
 * Fills a given LinearLayout with one inflated banner row per BannerList, each row holding two top
 * images and a bottom image with click handling. The constructor only stores inputs; rows appear
 * after dataSetChanged, which clears the layout and rebuilds every row from the new list. Each
 * image's click passes the matching media of its row to the listener.
 */
package in.com.talvinor.android.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.BannerList;
import in.com.talvinor.androidsdk.mobilesdk.utility.CommonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeOptionBannerView {

    private Context mContext;

    private List<BannerList> mBannerList;

    private LinearLayout mLinearLayout;

    private LayoutInflater mLayoutInflater;

    private OnHomePageItemClickListener mListener;

    private String baseUrl;

    public HomeOptionBannerView(Context mContext, List<BannerList> mBannerList
            , LinearLayout mLinearLayout, OnHomePageItemClickListener mListener) {
        this.mBannerList = mBannerList;
        this.mContext = mContext;
        this.mLinearLayout = mLinearLayout;
        this.mListener = mListener;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
    }

    /**
     * Rows are never reused: all child views are removed first, so calling this twice with the
     * same list gives one set of rows, not two. The list must not be null.
     */
    public void dataSetChanged(List<BannerList> mBannerList) {
        mLinearLayout.removeAllViews();
        this.mBannerList = mBannerList;
        addView();
    }

    private void addView() {
        int count = mBannerList.size();
        View v;
        ImageView ivTopLeftBanner, ivTopRightBanner, ivBottom;
        // Each BannerList must hold at least three medias, since indexes 0, 1 and 2 are read for
        // the images and their clicks.
        for (int i = 0; i < count; i++) {
            v = mLayoutInflater.inflate(R.layout.view_home_option_banner, null, false);
            View parent = v.findViewById(R.id.parent);
            ivTopLeftBanner = (ImageView) v.findViewById(R.id.ivTopLeft);
            ivTopRightBanner = (ImageView) v.findViewById(R.id.ivTopRight);
            ivBottom = (ImageView) v.findViewById(R.id.ivBottom);
            // All three images get a height of half the display width, for example 540 pixels on a
            // 1080-pixel-wide screen; the width is read again for every row.
            int width = CommonUtils.getDisplayWidth(mContext);

            ivTopLeftBanner.getLayoutParams().height =  width/2;
            ivTopRightBanner.getLayoutParams().height =  width/2;
            ivBottom.getLayoutParams().height =  width/2;

            // The row's BannerList is stored as each view's tag, so the listeners below read it
            // back from the clicked view instead of capturing the loop index.
            ivTopLeftBanner.setTag(mBannerList.get(i));
            ivTopRightBanner.setTag(mBannerList.get(i));
            ivBottom.setTag(mBannerList.get(i));

            // Index 0 for top left, 1 for top right and 2 for bottom; a null listener makes clicks
            // do nothing.
            ivTopLeftBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickBannerType(
                                ((BannerList) v.getTag()).getMedias().get(0));
                    }
                }
            });
            ivTopRightBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickBannerType(
                                ((BannerList) v.getTag()).getMedias().get(1));
                    }
                }
            });
            ivBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickBannerType(
                                ((BannerList) v.getTag()).getMedias().get(2));
                    }
                }
            });

            /*
            * For Top Left
            * */
            ivTopLeftBanner.setImageResource(R.drawable.no_image_thumnail);
            // Every image starts with the no-image thumbnail, which stays when its media URL is
            // null or empty.
            ivTopRightBanner.setImageResource(R.drawable.no_image_thumnail);
            ivBottom.setImageResource(R.drawable.no_image_thumnail);
            String url = mBannerList.get(i).getMedias().get(0)
                    .getMediaUrl();
            if (!StringUtils.isEmpty(url)) {
                // A non-empty URL is loaded by UrlImageViewHelper, which shows
                // product_cell_placeholder until the image arrives.
                UrlImageViewHelper.setUrlDrawable(ivTopLeftBanner,
                        url, R.drawable.product_cell_placeholder,
                        null);
            } else {
                ivTopLeftBanner.setImageResource(R.drawable.no_image_thumnail);
            }

            /*
            * For Top Right
            * */
            url = mBannerList.get(i).getMedias().get(1)
                    .getMediaUrl();
            if (!StringUtils.isEmpty(url)) {
                UrlImageViewHelper.setUrlDrawable(ivTopRightBanner,
                        url, R.drawable.product_cell_placeholder,
                        null);
            } else {
                ivTopRightBanner.setImageResource(R.drawable.no_image_thumnail);
            }
            /*
            * For Bottom
            * */
            url = mBannerList.get(i).getMedias().get(2)
                    .getMediaUrl();
            if (!StringUtils.isEmpty(url)) {
                UrlImageViewHelper.setUrlDrawable(ivBottom,
                        url, R.drawable.product_cell_placeholder,
                        null);
            } else {
                ivBottom.setImageResource(R.drawable.no_image_thumnail);
            }
            // The row is appended only after all three images are set up, so rows appear in list
            // order.
            mLinearLayout.addView(v);
        }
    }
}
