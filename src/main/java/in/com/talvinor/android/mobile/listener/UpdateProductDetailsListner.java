/*
 * Callbacks from a product detail view: size or colour by position, a colour image URL, quantity,
 * layout height and page position changes.
 */
package in.com.talvinor.android.mobile.listener;

public interface UpdateProductDetailsListner {

    void onProductSizeChanged(int position);

    void onProductQuantityChanged(int quantity);

    void onProductColorChanged(int position, String imageUrl);

    void onLayoutHeightChanged(int height);

    void onProductPageChanged(int position);
}
