/*
 * Groups two BannerList values, three ProductCarouselList values and a list of optional BannerList
 * entries. All fields start null, and each setter stores the given object as it is.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.homedata;

import java.util.List;

public class HomePageData {
    private BannerList banners;
    private BannerList rotatingImages;
    private ProductCarouselList nowTrendngcarousals;
    private ProductCarouselList newlyLaunchcarousals;
    private ProductCarouselList topSellingcarousals;
    /**
     * Reached only through getOptionBanners and setOptionBanners, so the accessor names and the
     * field name do not match; code that goes by field name must use homeOptionalBanners.
     */
    private List<BannerList> homeOptionalBanners;

    public BannerList getBanners() {
        return banners;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this object.
     */
    public List<BannerList> getOptionBanners() {
        return homeOptionalBanners;
    }


    public void setBanners(BannerList banners) {
        this.banners = banners;
    }

    public void setOptionBanners(List<BannerList> homeOptionBanners) {
        this.homeOptionalBanners = homeOptionBanners;
    }

    public BannerList getRotatingImages() {
        return rotatingImages;
    }

    public void setRotatingImages(final BannerList rotatingImages) {
        this.rotatingImages = rotatingImages;
    }

    public ProductCarouselList getNowTrendngcarousals() {
        return nowTrendngcarousals;
    }

    public void setNowTrendngcarousals(ProductCarouselList nowTrendngcarousals) {
        this.nowTrendngcarousals = nowTrendngcarousals;
    }

    public ProductCarouselList getNewlyLaunchcarousals() {
        return newlyLaunchcarousals;
    }

    public void setNewlyLaunchcarousals(ProductCarouselList newlyLaunchcarousals) {
        this.newlyLaunchcarousals = newlyLaunchcarousals;
    }

    public ProductCarouselList getTopSellingcarousals() {
        return topSellingcarousals;
    }

    public void setTopSellingcarousals(ProductCarouselList topSellingcarousals) {
        this.topSellingcarousals = topSellingcarousals;
    }
}
