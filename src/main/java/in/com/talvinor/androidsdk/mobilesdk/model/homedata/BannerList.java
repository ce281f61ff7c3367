/*
 * Wraps a list of Banner objects under the name medias; the list is stored as given, not copied,
 * and stays null until set.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.homedata;

import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;

import java.util.List;

public class BannerList {
    private List<Banner> medias;

    public List<Banner> getMedias() {
        return medias;
    }

    public void setMedias(List<Banner> medias) {
        this.medias = medias;
    }
}
