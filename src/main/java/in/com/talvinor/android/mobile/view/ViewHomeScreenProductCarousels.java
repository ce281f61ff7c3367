/*
 * Shows a titled, horizontally scrolling row of products whose kind and loading mode come from XML
 * attributes. init inflates the layout, binds the title and list, picks the title for the kind and
 * hands the adapter the product list. In AUTO mode it also registers this view with the hosting
 * MainActivity's LoaderManager. Finished loads and outside callers both go through
 * refreshViewWithData, which refills that list in place or hides the whole view when nothing came
 * back.
 */
package in.com.talvinor.android.mobile.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.MainActivity;
import in.com.talvinor.android.mobile.adapter.ProductCarouselAdapter;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.android.mobile.loader.ProductCarouselLoader;
import in.com.talvinor.android.mobile.utility.EnumConstants;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.ArrayList;
import java.util.List;

public class ViewHomeScreenProductCarousels extends RelativeLayout implements LoaderManager.LoaderCallbacks<List<Product>> {

    private static final String TAG = ViewHomeScreenProductCarousels.class.getName();

    @InjectView(R.id.tvTitle)
    TextView mTvTitle;
    @InjectView(R.id.rvCarousel)
    RecyclerView mRvCarousels;

    private Context mContext;
    /**
     * Passed to the adapter in init and afterwards only cleared and refilled, never reassigned, so
     * the adapter is always built on this same object.
     */
    private ArrayList<Product> mProductList = new ArrayList<>();
    private OnHomePageItemClickListener mListener;
    /**
     * AUTO makes init start a loader; any other value starts none here, leaving data to callers of
     * refreshViewWithData.
     */
    private EnumConstants.LOAD_TYPE mLoadType;
    private EnumConstants.LOADER mCarouselLoader;
    private ProductCarouselAdapter mProductCarouselAdapter;

    public ViewHomeScreenProductCarousels(Context context) {
        super(context);
        init(context, null);
    }

    public ViewHomeScreenProductCarousels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ViewHomeScreenProductCarousels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The application context is kept for the adapter, layout manager, decorator and loader,
        // while the original context is still used for inflation, the listener check and the
        // LoaderManager.
        mContext = context.getApplicationContext();
        if (context instanceof OnHomePageItemClickListener) {
            mListener = (OnHomePageItemClickListener) context;
        }
        View carouselView = LayoutInflater.from(context).inflate(R.layout.view_homescreen_productcarousel, this, true);
        ButterKnife.inject(this, carouselView);
        getResources().getDimensionPixelOffset(R.dimen.marginMainTopAndBottom);
        if(attrs != null) {
            // Attribute index 0 of each styleable is read; with no attrs at all the defaults are
            // NOW_TRENDING and AUTO.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProductCarousel, 0, 0);
            // Load Carousel Type
            int type = ta.getInt(0, 111);
            mCarouselLoader = EnumConstants.LOADER.getLoader(type);
            ta.recycle();

            ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewLoader, 0, 0);
            int loadCode = ta.getInt(0, 117);
            mLoadType = EnumConstants.LOAD_TYPE.getLoadType(loadCode);
            ta.recycle();

        } else {
            mCarouselLoader = EnumConstants.LOADER.NOW_TRENDING;
            mLoadType = EnumConstants.LOAD_TYPE.AUTO;
        }
        Logger.logMessage(TAG, "ProductCarousel with LoaderType : " + mCarouselLoader);

        // Kinds other than these three keep whatever text the layout's title view already has.
        switch (mCarouselLoader) {
            case NOW_TRENDING:
                mTvTitle.setText(R.string.label_now_trending);
                break;
            case NEW_ARRIVAL:
                mTvTitle.setText(R.string.label_new_arrival);
                break;
            case BEST_SELLER:
                mTvTitle.setText(R.string.label_best_seller);
                break;
        }
        mProductCarouselAdapter = new ProductCarouselAdapter(mContext, mProductList, mListener);
        mRvCarousels.setAdapter(mProductCarouselAdapter);
        mRvCarousels.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvCarousels.addItemDecoration(new DividerItemDecorator(mContext, LinearLayoutManager.HORIZONTAL));
        // The loader id is the kind's code, and the cast requires the inflating context to be a
        // MainActivity whenever the load type is AUTO.
        if(mLoadType == EnumConstants.LOAD_TYPE.AUTO) {
            ((MainActivity)context).getLoaderManager().initLoader(mCarouselLoader.getCode(), null, this);
        }

    }

    @Override
    public Loader<List<Product>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; the loader is configured only by the kind chosen in init.
        return new ProductCarouselLoader<Product>(mContext, mCarouselLoader);
    }


    @Override
    public void onLoadFinished(Loader<List<Product>> loader, List<Product> productList) {
        refreshViewWithData(productList);
    }

    @Override
    public void onLoaderReset(Loader<List<Product>> loader) {
        // Empties the list and notifies the adapter so no rows stay bound to dropped data;
        // visibility is left unchanged.
        mProductList.clear();
        mProductCarouselAdapter.notifyDataSetChanged();
    }

    /**
     * For example, three products make the view visible and replace the list with exactly those
     * three; null or an empty list only hides the view and leaves the earlier products in the
     * list.
     */
    public void refreshViewWithData(List<Product> productList) {
        if(productList != null && productList.size() != 0) {
            setVisibility(VISIBLE);
            mProductList.clear();
            mProductList.addAll(productList);
            mProductCarouselAdapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }
}
