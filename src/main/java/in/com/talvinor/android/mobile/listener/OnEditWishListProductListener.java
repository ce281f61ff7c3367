/*
 * Callbacks to delete a row by position or add a product to cart by code.
 */
package in.com.talvinor.android.mobile.listener;

public interface OnEditWishListProductListener {

    void onDeleteCartProduct(int position);

    void onAddToCartProduct(String productCode);
}
