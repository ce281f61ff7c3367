/*
 * Callbacks for home page taps: a banner object, or a product identified by its code.
 */
package in.com.talvinor.android.mobile.listener;

import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

public interface OnHomePageItemClickListener {

    void onClickBannerType(Banner banner);

    void onClickProductType(String productCode);
}
