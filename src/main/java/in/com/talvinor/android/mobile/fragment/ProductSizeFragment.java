package in.com.talvinor.android.mobile.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.SizeAdaptor;
import in.com.talvinor.android.mobile.listener.UpdateProductDetailsListner;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page showing the product's sizes in a five-column grid. Taps arrive through onSizeChanged and
 * are passed to the listener.
 */
public class ProductSizeFragment extends BaseProductFragment implements SizeAdaptor.OnSizeChangeListener {

    private static final String PRODUCT = "mProduct";
    private static final String PRODUCT_SELECTED_INDEX = "selectedIndex";
    private static final String PRODUCT_INDEX = "index";
    private String TAG = BaseProductFragment.class.getSimpleName();

    private final String COLOR_NAME = "colorName";
    private final String SELECTED = "selected";

    private RecyclerView sizeList;
    private String[] mSizes;
    private ArrayList<HashMap> mSizeData;
    private UpdateProductDetailsListner updateProductDetailsListner;
    private int mSelectedIndex;
    private int mIndex;
    private int mFragmentHeight;

    /**
     * sizes holds the size labels. selectedIndex is the position that starts marked, and -1 or
     * any other out-of-range value marks none.
     */
    public static ProductSizeFragment newInstance(String[] sizes, int selectedIndex, int index) {

        ProductSizeFragment productSizeFragment = new ProductSizeFragment();

        Bundle args = new Bundle();
        args.putStringArray(PRODUCT, sizes);
        args.putInt(PRODUCT_SELECTED_INDEX, selectedIndex);
        args.putInt(PRODUCT_INDEX, index);
        productSizeFragment.setArguments(args);

        return productSizeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_product_size_list, container, false);
        Bundle args = getArguments();
        mSizes = args.getStringArray(PRODUCT);
        mSelectedIndex = args.getInt(PRODUCT_SELECTED_INDEX);
        mIndex = args.getInt(PRODUCT_INDEX);

        sizeList = (RecyclerView) rootView.findViewById(R.id.size_list);
        sizeList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // mSizeData must be built before setmFragmentHeight, which reads its size.
        mSizeData = getSizeData();

        // With null sizes no adapter is set. mSizeData is then empty, so the reported height
        // is 0.
        if (mSizes != null) {
            SizeAdaptor sizeAdaptor = new SizeAdaptor(mSizeData);
            sizeAdaptor.setOnSizeChangeListener(this);
            sizeList.setAdapter(sizeAdaptor);
        }
        setmFragmentHeight();
        return rootView;
    }

    public ArrayList<HashMap> getSizeData() {
        HashMap<String, String> map;
        ArrayList<HashMap> sizeData = new ArrayList<HashMap>();

        if (mSizes != null) {
            for (String size : mSizes) {
                map = new HashMap<String, String>();
                // Each row keeps the label under COLOR_NAME and a "0"/"1" flag under SELECTED, in
                // the same order as the sizes array.
                map.put(COLOR_NAME, size);
                map.put(SELECTED, "0");
                sizeData.add(map);
            }
        }

        boolean hasSelectedSize = sizeData != null & sizeData.size() > 0;
        // At most one row gets "1". An index outside the list leaves every row at "0".
        if (hasSelectedSize
                && (mSelectedIndex >= 0 && mSelectedIndex < sizeData.size()))
            sizeData.get(mSelectedIndex).put(SELECTED, "1");
        return sizeData;
    }

    @Override
    public void onSizeChanged(int position) {
        // The listener must be set before any size is tapped.
        updateProductDetailsListner.onProductSizeChanged(position);
    }

    public void setUpdateProductDetailsListner(UpdateProductDetailsListner updateProductDetailsListner) {
        this.updateProductDetailsListner = updateProductDetailsListner;
    }

    @Override
    public void setRecyclerViewHeight() {
        updateProductDetailsListner.onLayoutHeightChanged(mFragmentHeight);
    }

    @Override
    public void onFragmentChanged() {
        updateProductDetailsListner.onProductPageChanged(mIndex);
    }

    @Override
    public int getIndex(){
        return mIndex;
    }

    public void setmFragmentHeight(){
        // Rows are counted five sizes at a time, as the grid lays them out, rounded up. For
        // example, 7 sizes give 7/5 = 1 with remainder 2, so 2 rows of 60dp. 5 sizes give 1 row,
        // and 0 sizes give 0.
        mFragmentHeight = ApplicationUtils.dpToPx( 60 ) * (mSizeData.size()%5 == 0? mSizeData.size()/5 : mSizeData.size()/5 + 1);
    }
}
