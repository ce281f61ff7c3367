/*
 * Shows a category's landing page: carousel banners, tappable static banners and a best-seller
 * product carousel, loaded through a CategoryLandingPageController. onCreate reads the Category
 * extra, starts the load and registers a Handler bound to this activity, so the controller's
 * messages arrive in handleMessage. handleMessage closes the loading dialog and either renders the
 * data with updateView or shows an error text in place of the scroll view. Static banner views are
 * tagged with their list index, so one shared click listener can find the Banner in
 * mStaticBannerList and route it, like the carousel callbacks, to a product detail or product list
 * screen.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.controller.CategoryLandingPageController;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.android.mobile.view.ViewHomeScreenCarouselBanners;
import in.com.talvinor.android.mobile.view.ViewHomeScreenProductCarousels;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.BannerList;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.CategoryLandingPageData;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.ProductCarouselList;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CategoryLandingScreen extends BaseActivity implements
        Handler.Callback, OnHomePageItemClickListener {

    private static final String TAG = CategoryLandingScreen.class.getName();
    private String mCurrentQueryString = "";
    private long mStartTime = 0;
    @InjectView(R.id.searchList)
    ListView mSearchList;

    @InjectView(R.id.tv_errorstatus)
    TextView tvErrorStatus;

    @InjectView(R.id.containerMainView)
    ScrollView containerMainView;

    @InjectView(R.id.viewCarouselBanners)
    ViewHomeScreenCarouselBanners viewCarouselBanners;

    @InjectView(R.id.containerStaticBanners)
    LinearLayout containerStaticBanners;

    @InjectView(R.id.viewProductCarousel)
    ViewHomeScreenProductCarousels viewCarouselProducts;

    private String baseUrl;
    private CategoryLandingPageController controller;
    /**
     * Banners behind the static banner views; the click listener indexes into this list with each
     * view's tag, so it must stay aligned with the views added to containerStaticBanners.
     */
    private List<Banner> mStaticBannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_landing_page, true);
        // Has to follow setContentView, because the injector looks the annotated ids up in the
        // layout just set.
        ButterKnife.inject(this);

        baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
        controller = new CategoryLandingPageController(CategoryLandingScreen.this);
        // The Handler is built on the main thread with this activity as its Callback, so
        // controller messages are handled on the UI thread in handleMessage.
        controller.addOutboxHandler(new Handler(this));

        Intent intent = getIntent();
        Category category = intent.getParcelableExtra("category_type");

        // With no category there is nothing to load, so the screen closes and returns before any
        // request or dialog starts.
        if (category == null) {
            ToastUtils.showToast(this, "Passed Category can't be null...");
            finish();
            return;
        }

        setTitle(category.getTitle());
        // This dialog is closed at the top of handleMessage, whichever message arrives first.
        showLoadingDialog(true);
        controller.loadCategoryLandingData(category.getCode());

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // BaseActivity gets the first chance at the item; only items it leaves unprocessed reach
        // the search case.
        boolean processed = super.onOptionsItemSelected(item);
        if (!processed) {
            switch (item.getItemId()) {
                case R.id.search_for_product:
                    Intent intent = new Intent(this, ProductSearchActivity.class);
                    startActivity(intent);
                    processed = true;
                    break;
                default:
                    processed = false;
            }
        }
        return processed;
    }
    @Override
    public boolean handleMessage(Message msg) {

        // The dialog is hidden for every message, including what values no case below handles.
        showLoadingDialog(false);
        switch (msg.what) {
            case CategoryLandingPageController.MESSAGE_MODEL_UPDATED:
                CategoryLandingPageData categoryLandingPageData = controller.getCategoryLandingData();
                if (categoryLandingPageData == null) {
                    displayHeaderMessage(getString(R.string.error_category_landing_server_issue));
                } else {
                    updateView(categoryLandingPageData);
                }
                break;

            // This message carries its text in obj, which is shown in place of the page content.
            case 77:
                displayHeaderMessage((String) msg.obj);
                break;

            case CategoryLandingPageController.MESSAGE_SEARCH_SUGGESTIONS:
                ((BaseAdapter) mSearchList.getAdapter()).notifyDataSetChanged();
                break;
        }

        // Returning true marks every message as consumed, so the Handler does no further handling
        // of its own.
        return true;
    }

    /**
     * Swaps the whole scrollable content for the error text view.
     */
    private void displayHeaderMessage(String msg) {
        containerMainView.setVisibility(View.GONE);
        tvErrorStatus.setVisibility(View.VISIBLE);
        tvErrorStatus.setText(msg);
    }

    private void updateView(CategoryLandingPageData categoryLandingPageData) {
        tvErrorStatus.setVisibility(View.GONE);
        containerMainView.setVisibility(View.VISIBLE);

        // Load carousel banners
        BannerList carouselBannerList = categoryLandingPageData.getRotatingImages();
        // A missing banner list is passed on as null rather than skipped, so the carousel view is
        // still refreshed.
        if (null != carouselBannerList) {
            viewCarouselBanners.refreshViewWithData(carouselBannerList.getMedias());
        } else {
            viewCarouselBanners.refreshViewWithData(null);
        }

        //For Static Banners
        BannerList staticBannerList = categoryLandingPageData.getBanners();

        // Static banners are built only for a non-empty media list; a null list, null medias or
        // zero items hide the container instead.
        if (staticBannerList != null && staticBannerList.getMedias() != null && staticBannerList.getMedias().size() > 0) {
            mStaticBannerList = staticBannerList.getMedias();
            LayoutInflater inflater = LayoutInflater.from(this);
            int screenWidth = ApplicationUtils.getScreenWidth(getApplicationContext());
            // Banners are drawn at a 2:1 ratio: a screen 1080 pixels wide gives a 540-pixel-high
            // image.
            int viewHeight = (screenWidth / 2);

            for (int i = 0; i < mStaticBannerList.size(); i++ ) {
                Banner banner = mStaticBannerList.get(i);

                ImageView ivBanner = (ImageView) inflater.inflate(R.layout.itemview_category_page_static_banner, null, false);
                String url = banner.getMediaUrl();

                // A banner with an empty URL still gets a hidden view added, so every view's tag
                // keeps matching its position in mStaticBannerList.
                if (!StringUtils.isEmpty(url)) {
                    Picasso.with(this).load(url).resize(screenWidth, viewHeight)
                            .placeholder(R.drawable.product_cell_placeholder).error(R.drawable.no_image).into(ivBanner);
                } else {
                    ivBanner.setImageResource(R.drawable.no_image_thumnail);
                    ivBanner.setVisibility(View.GONE);
                }
                // The tag is the banner's index, read back by staticBannerClickListener.
                ivBanner.setTag(i);
                ivBanner.setOnClickListener(staticBannerClickListener);
                containerStaticBanners.addView(ivBanner);
            }
        } else {
            containerStaticBanners.setVisibility(View.GONE);
        }

        // Best sellers
        ProductCarouselList productCarouselList = categoryLandingPageData.getBestSellercarousels();
        if (null != productCarouselList) {
            viewCarouselProducts.refreshViewWithData(productCarouselList.getProducts());
        } else {
            viewCarouselProducts.refreshViewWithData(null);
        }

    }


    View.OnClickListener staticBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in updateView to recover the banner's list position.
            int position = (int) v.getTag();

            Banner banner = mStaticBannerList.get(position);

            onClickBannerType(banner);
        }
    };


    @Override
    public void onClickBannerType(Banner banner) {
        // Banners that are neither a product page nor a category page do nothing when tapped.
        if (banner.isPdpPage()) {
            launchProductDetailActivity(banner.getCode());
        } else if (banner.isCategoryPage()) {
            launchProductListActivity(banner.getName(), banner.getCode());
        }
    }

    @Override
    public void onClickProductType(String productCode) {
        launchProductDetailActivity(productCode);
    }
}
