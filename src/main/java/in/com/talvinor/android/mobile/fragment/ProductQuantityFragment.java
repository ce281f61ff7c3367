/*
 * Shows a quantity spinner on a product page and reports the user's choices. newInstance packs the
 * quantity list, the display labels, the current cart quantity and the page index into arguments,
 * and onCreateView reads them back, fills the spinner from the labels and enables it only when the
 * list is non-empty. Later selections are parsed as integers and passed to the listener. The
 * listener must be set with setUpdateProductDetailsListner before any selection, height or page
 * callback runs, because those calls use it without a null check.
 */
package in.com.talvinor.android.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.UpdateProductDetailsListner;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;

import java.util.ArrayList;

public class ProductQuantityFragment extends BaseProductFragment {

    /**
     * Labels shown in the spinner; each must parse as an int, because a chosen label becomes the
     * cart quantity.
     */
    private String[] mQuantityArray;
    /**
     * Only its size is read, to decide whether the spinner is enabled.
     */
    private ArrayList<String> mQuantityList;
    /**
     * Page index of this fragment, returned by getIndex and sent on page changes.
     */
    private int mIndex;
    /**
     * Height in pixels reported by setRecyclerViewHeight; it stays 0 until onCreateView has run.
     */
    private int mFragmentHeight;

    /**
     * newInstance writes and onCreateView reads these keys, so each pair must match.
     */
    private static String PRODUCT_QUANTITY_LIST = "quantityList";
    private static String PRODUCT_QUANTITY_ARRAY = "quantityArray";
    private static String PRODUCT_QUANTITY_ADD_To_CART = "quantityToAddToCart";
    private static String PRODUCT_INDEX = "index";

    /**
     * Starts from the argument, then is replaced by each user selection after the first.
     */
    private int mQuantityToAddToCart;

    private UpdateProductDetailsListner updateProductDetailsListner;

    /**
     * Set to false by the first onItemSelected call and never set back to true.
     */
    boolean firstChoice = true;

    /**
     * Values travel in the arguments Bundle rather than in fields, and onCreateView reads them
     * from there.
     */
    public static ProductQuantityFragment newInstance(ArrayList<String> quantityList, String[] quantityArray, int quantityToAddToCart, int index) {

        ProductQuantityFragment productQuantityFragment = new ProductQuantityFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(PRODUCT_QUANTITY_LIST, quantityList);
        args.putStringArray( PRODUCT_QUANTITY_ARRAY, quantityArray);
        args.putInt(PRODUCT_QUANTITY_ADD_To_CART, quantityToAddToCart);
        args.putInt(PRODUCT_INDEX, index);
        productQuantityFragment.setArguments(args);

        return productQuantityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment's host, not
        // here.
        View rootView = inflater.inflate(R.layout.fragment_product_quantity_list, container, false);
        Bundle args = getArguments();
        mQuantityList = args.getStringArrayList(PRODUCT_QUANTITY_LIST);
        mQuantityArray = args.getStringArray(PRODUCT_QUANTITY_ARRAY);
        // getInt yields 0 when the key is absent.
        mQuantityToAddToCart = args.getInt(PRODUCT_QUANTITY_ADD_To_CART);
        mIndex = args.getInt(PRODUCT_INDEX);

        // Initialize Spinner
        ArrayAdapter<CharSequence> quantityAdapter = new ArrayAdapter<>(getActivity(), R.layout.listitem_spinnerview, mQuantityArray);
        // The open list uses this row layout, while the closed spinner uses listitem_spinnerview.
        quantityAdapter.setDropDownViewResource(R.layout.listitem_spinner_dropdownview);
        final Spinner quantitySpinner = (Spinner) rootView.findViewById(R.id.quantitySpinner);
        quantitySpinner.setAdapter(quantityAdapter);

        // If there are no quantities for the product, disable the spinner
        if (!(mQuantityList.size() < 1)) {
            quantitySpinner.setEnabled(true);
            quantitySpinner.setAdapter(quantityAdapter);
            // The entries run from "1", so the quantity that Add to cart sends is shown
            quantitySpinner.setSelection(mQuantityToAddToCart - 1);

            // The first selection is the initial one made by the spinner itself and is ignored
            quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (firstChoice) {
                        firstChoice = false;
                    } else {
                        // Reads the label at the chosen position; for example, a label of "4"
                        // becomes quantity 4, and a non-numeric label makes parseInt throw
                        // NumberFormatException.
                        String item = parent.getItemAtPosition(position).toString();
                        mQuantityToAddToCart = Integer.parseInt(item);
                        updateProductDetailsListner.onProductQuantityChanged(mQuantityToAddToCart);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            });

        } else {
            quantitySpinner.setEnabled(false);
        }
        // Runs on every view creation, so the height is ready before setRecyclerViewHeight reports
        // it.
        setmFragmentHeight();
        return rootView;
    }

    @Override
    public int getIndex(){
        return mIndex;
    }

    public void setUpdateProductDetailsListner (UpdateProductDetailsListner updateProductDetailsListner) {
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

    public void setmFragmentHeight(){
        // The height is one fixed row of 60 passed through dpToPx, whatever the number of
        // quantities.
        mFragmentHeight = ApplicationUtils.dpToPx( 60 );
    }
}
