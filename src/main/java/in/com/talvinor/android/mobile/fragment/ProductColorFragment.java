/*
 * Shows a product's color variants in a four-column grid and forwards each tap as a position and
 * product code to an UpdateProductDetailsListner. The variant list and a page index arrive through
 * the arguments bundle. The grid height in pixels is derived from the row count and reported on
 * request. The listener must be set through its setter before any tap or height or page callback.
 */
package in.com.talvinor.android.mobile.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.VariantOptionAdapter;
import in.com.talvinor.android.mobile.listener.OnItemClickListenerVariant;
import in.com.talvinor.android.mobile.listener.UpdateProductDetailsListner;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.android.mobile.view.DividerItemDecorator;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductUrlCode;

import java.util.ArrayList;
import java.util.List;

public class ProductColorFragment extends BaseProductFragment implements OnItemClickListenerVariant {

    /**
     * Argument bundle keys shared by newInstance and onCreateView.
     */
    private static String PRODUCT_VARIENT_LIST = "mVariantList";

    private static String PRODUCT_INDEX = "index";
    private List<ProductUrlCode> mVariantList;
    private RecyclerView productColorList;
    private int mIndex;

    /**
     * Column count used both by the grid layout and by the height calculation.
     */
    private static int NUM_COLOUM= 4;
    private UpdateProductDetailsListner updateProductDetailsListner;
    private  int mFragmentHeight;

    public static ProductColorFragment newInstance(List<ProductUrlCode> variantList, int index){

        ProductColorFragment productColorFragment = new ProductColorFragment();
        Bundle args = new Bundle();
        // The cast requires the list to be an ArrayList of Parcelable items; any other List type
        // throws a ClassCastException.
        args.putParcelableArrayList(PRODUCT_VARIENT_LIST, (ArrayList<? extends Parcelable>) variantList);
        args.putInt(PRODUCT_INDEX,index);
        productColorFragment.setArguments(args);
        return productColorFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    View rootView=inflater.inflate(R.layout.fragment_product_color_list,container,false);
        Bundle args = getArguments();
        // The arguments are read again every time the view is created.
        mVariantList = args.getParcelableArrayList(PRODUCT_VARIENT_LIST);
        mIndex = args.getInt(PRODUCT_INDEX);
        productColorList = (RecyclerView) rootView.findViewById(R.id.product_color_list);

        VariantOptionAdapter mVariantAdapter = new VariantOptionAdapter(getActivity(),mVariantList);
        productColorList.setAdapter(mVariantAdapter);
        // The fragment itself receives the adapter's item taps.
        mVariantAdapter.setmOnItemClickListenerVariant(this);
        productColorList.setHasFixedSize(true);
        productColorList.setLayoutManager(new GridLayoutManager(getActivity(),NUM_COLOUM));
        productColorList.addItemDecoration(new DividerItemDecorator(getActivity(),0));

        // Must run after mVariantList is read, since the height depends on its size.
        setmFragmentHeight();

        return rootView;
    }

    @Override
    public void onItemClick(View view, int position, String productCode) {
        // Passes the tapped grid position and its product code through unchanged.
        updateProductDetailsListner.onProductColorChanged(position, productCode);
    }

    public void setUpdateProductDetailsListner(UpdateProductDetailsListner updateProductDetailsListner) {
        this.updateProductDetailsListner = updateProductDetailsListner;
    }

    @Override
    public void setRecyclerViewHeight() {
        // Reports the height that was computed when the view was created.
        updateProductDetailsListner.onLayoutHeightChanged(mFragmentHeight);
    }

    @Override
    public void onFragmentChanged() {
        // Reports the index from the arguments so the listener knows which page is showing.
        updateProductDetailsListner.onProductPageChanged(mIndex);
    }

    public void setmFragmentHeight() {
        // Rounds the row count up, then allows 110 dp per row. Example: 6 variants give 6 % 4 = 2,
        // so 6 / 4 + 1 = 2 rows; 8 variants also give 2 rows; 0 variants give a height of 0.
        mFragmentHeight = ApplicationUtils.dpToPx(110) * (mVariantList.size() % NUM_COLOUM == 0 ? mVariantList.size() / NUM_COLOUM : (mVariantList.size() / NUM_COLOUM) + 1);
    }

    @Override
    public int getIndex() {
        return mIndex;
    }
}
