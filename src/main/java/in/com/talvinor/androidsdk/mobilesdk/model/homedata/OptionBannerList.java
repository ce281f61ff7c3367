/*
 * Wraps a list of OptionBanner objects under the name medias, stored as given and null until
 * setMedias runs.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.homedata;

import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.OptionBanner;

import java.util.List;

public class OptionBannerList
{

    private List<OptionBanner> medias;

    public List<OptionBanner> getMedias() {
        return medias;
    }

    public void setMedias(List<OptionBanner> medias) {
        this.medias = medias;
    }
}
