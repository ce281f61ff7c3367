package in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner;

/**
 * Banner of the home or category landing page. Same fields as OptionBanner plus the flag that
 * marks a banner opening a category landing page.
 */
public class Banner extends OptionBanner {

    /**
     * The field name matches the "isLandingPage" key, like isPdpPage and isCategoryPage.
     */
    private boolean isLandingPage;

    public Banner() {

    }

    public boolean isLandingPage() {
        return isLandingPage;
    }

    public void setIsLandingPage(boolean isLandingPage) {
        this.isLandingPage = isLandingPage;
    }
}
