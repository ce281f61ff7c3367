package in.com.talvinor.android.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.ProductAdapter;
import in.com.talvinor.android.mobile.controller.ProductListController;
import in.com.talvinor.android.mobile.fragment.FilterDialogFragment;
import in.com.talvinor.android.mobile.fragment.SortDialogFragment;
import in.com.talvinor.android.mobile.listener.OnSelectSortFilterListener;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.DidYouMean;
import in.com.talvinor.androidsdk.mobilesdk.model.Facet;
import in.com.talvinor.androidsdk.mobilesdk.model.FacetValue;
import in.com.talvinor.androidsdk.mobilesdk.model.Pagination;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductList;
import in.com.talvinor.androidsdk.mobilesdk.model.Sort;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Product list page: the products of a category (extra "category_type") or of a search text
 * (extra "search_string"), page by page as the list is scrolled, in a grid or a list, with sort
 * and filter dialogs. The sub categories of a category head the list; a search that finds nothing
 * offers its "did you mean" text.
 */
public class ProductListActivity extends BaseActivity implements Handler.Callback,
        OnSelectSortFilterListener {

    /**
     * Told when the list switches between grid and list rows.
     */
    public interface ProductListChangeListener {
        void onProductChangeListner(boolean isGrid);
    }

    private ProductListController controller;
    private RecyclerView mProductListView;
    private TextView mTvNoProducts;
    private ProductAdapter mAdapter;
    /**
     * Categories, "did you mean" and products as the adapter lists them.
     */
    private List<Object> mModel = new ArrayList<Object>();
    private ProductListChangeListener mProductListChangeListener;
    private boolean isGrid = true;
    private boolean isLoading = false;

    /**
     * What is searched: a search text or a category code, the other one null.
     */
    private String mQueryText;
    private String mCategoryCode;
    /**
     * The last page received, with the sorts, facets and paging the dialogs and paging read.
     */
    private ProductList mProductList;
    private Sort mSelectedSort;
    /**
     * Facet values the search is filtered by; FilterDialogFragment edits this list in place.
     */
    private List<FacetValue> mSelectedFacetValues = new ArrayList<FacetValue>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list, true);

        mTvNoProducts = (TextView) findViewById(R.id.tvNoProducts);
        mProductListView = (RecyclerView) findViewById(R.id.rvProductList);
        mAdapter = new ProductAdapter(new WeakReference<Context>(this), mModel);
        mProductListChangeListener = mAdapter;
        mAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onProductListItemClick(mAdapter.getItem(position));
            }
        });
        mProductListView.setLayoutManager(new GridLayoutManager(this, 2));
        mProductListView.setAdapter(mAdapter);
        mProductListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll down to the last row asks for the next page.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0 && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    fetchMoreProducts();
                }
            }
        });

        controller = new ProductListController();
        controller.addOutboxHandler(new Handler(this));

        Category category = getIntent().getParcelableExtra("category_type");
        if (category != null) {
            setTitle(category.getTitle());
            mCategoryCode = category.getCode();
        } else {
            mQueryText = getIntent().getStringExtra("search_string");
            setTitle(mQueryText);
        }
        fetchProducts(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the first chance at the item, and only items it leaves unhandled
        // reach this switch.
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

    /**
     * A product opens its detail page, a category its own list, and "did you mean" searches its
     * text instead.
     */
    private void onProductListItemClick(Object item) {
        if (item instanceof Product) {
            launchProductDetailActivity(((Product) item).getCode());
        } else if (item instanceof Category) {
            launchProductListActivity(((Category) item).getTitle(), ((Category) item).getCode());
        } else if (item instanceof DidYouMean) {
            mQueryText = ((DidYouMean) item).getName();
            setTitle(mQueryText);
            mSelectedSort = null;
            mSelectedFacetValues.clear();
            fetchProducts(0);
        }
    }

    /**
     * Requests a page of the search with the chosen sort and facet values. Page 0 replaces the
     * list when it arrives; later pages are added under the list's loading footer.
     */
    private void fetchProducts(int page) {
        isLoading = true;
        if (page > 0) {
            mAdapter.showFooter(true);
            mAdapter.notifyDataSetChanged();
        }
        controller.getProducts(this, mQueryText, mCategoryCode, getSelectedFacets(),
                mSelectedSort == null ? null : mSelectedSort.getName(), page);
    }

    private void fetchMoreProducts() {
        Pagination pagination = mProductList.getPagination();
        // Pages count from 0: with 3 pages, page 1 is followed by page 2 and page 2 by none.
        if (pagination.getCurrentPage() + 1 < pagination.getTotalPages()) {
            fetchProducts(pagination.getCurrentPage() + 1);
        }
    }

    /**
     * @return the chosen facet values as the search takes them, e.g. "Color:Blue,Size:M", or null
     * for none
     */
    private String getSelectedFacets() {
        StringBuilder facets = new StringBuilder();
        for (FacetValue facetValue : mSelectedFacetValues) {
            if (facets.length() > 0) {
                facets.append(',');
            }
            facets.append(facetValue.getFacet().getName()).append(':').append(facetValue.getName());
        }
        return facets.length() > 0 ? facets.toString() : null;
    }

    /**
     * Takes the sort and the facet values that the last page was searched with from their flags.
     */
    private void readSelectedSortAndFacets() {
        mSelectedFacetValues.clear();
        for (Facet facet : mProductList.getFacets()) {
            for (FacetValue facetValue : facet.getValues()) {
                if (facetValue.getSelected()) {
                    mSelectedFacetValues.add(facetValue);
                }
            }
        }
        for (Sort sort : mProductList.getSorts()) {
            if (sort.getSelected()) {
                mSelectedSort = sort;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ProductListController.MESSAGE_PRODUCTS_UPDATED:
                mProductList = (ProductList) msg.obj;
                // The first page replaces the list; later ones are added to it.
                if (mProductList.getPagination().getCurrentPage() == 0) {
                    mModel.clear();
                    mModel.addAll(mProductList.getCategories());
                    if (mProductList.getDidYouMean() != null) {
                        mModel.add(mProductList.getDidYouMean());
                    }
                    mTvNoProducts.setVisibility(mProductList.getProducts().isEmpty() ? View.VISIBLE : View.GONE);
                    mProductListView.scrollToPosition(0);
                }
                mModel.addAll(mProductList.getProducts());
                readSelectedSortAndFacets();
                setIsLoading(false);
                return true;
            // Server or network error: msg.obj carries the message; the list stays as it was.
            case 77:
                ToastUtils.showToast(getApplicationContext(), msg.obj.toString());
                setIsLoading(false);
                return true;
            default:
                return false;
        }
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        mAdapter.showFooter(isLoading);
        mAdapter.notifyDataSetChanged();
    }

    public void onClickSort(View view) {
        if (mProductList != null) {
            SortDialogFragment.newInstance(this, mProductList.getSorts(), mSelectedSort)
                    .show(getFragmentManager(), "SortDialogFragment");
        }
    }

    public void onClickFilter(View view) {
        if (mProductList != null) {
            FilterDialogFragment.newInstance(this, mProductList.getSorts(), mProductList.getFacets(),
                    mSelectedFacetValues, mSelectedSort).show(getFragmentManager(), "FilterDialogFragment");
        }
    }

    /**
     * Switches between grid and list rows. The rows are made anew in the new size.
     */
    public void onClickGridList(View view) {
        isGrid = !isGrid;
        mProductListChangeListener.onProductChangeListner(isGrid);
        mProductListView.setLayoutManager(isGrid ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        mProductListView.setAdapter(mAdapter);
        ((Button) view).setText(isGrid ? R.string.label_list_view : R.string.label_grid_view);
    }

    @Override
    public void onFiltersHaveChanged(Sort sort) {
        mSelectedSort = sort;
        fetchProducts(0);
    }

    @Override
    public void onClearFilters() {
        // The filter dialog has emptied mSelectedFacetValues.
        fetchProducts(0);
    }

    @Override
    public void onFiltersCancelled() {
        // The filter dialog has reset the flags and the list to the last page's.
        readSelectedSortAndFacets();
    }
}
