/*
 * Groups three sections: two BannerList values, banners and rotatingImages, and one
 * ProductCarouselList, bestSellercarousels. Each field starts null until its setter runs, so
 * readers must handle any section that was never set.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.homedata;

public class CategoryLandingPageData {
    private BannerList banners;
    private BannerList rotatingImages;
    private ProductCarouselList bestSellercarousels;

    public BannerList getBanners() {
        return banners;
    }

    public void setBanners(final BannerList banners) {
        this.banners = banners;
    }

    public BannerList getRotatingImages() {
        return rotatingImages;
    }

    public void setRotatingImages(BannerList rotatingImages) {
        this.rotatingImages = rotatingImages;
    }

    public ProductCarouselList getBestSellercarousels() {
        return bestSellercarousels;
    }

    public void setBestSellercarousels(ProductCarouselList bestSellercarousels) {
        this.bestSellercarousels = bestSellercarousels;
    }
}
