/*
 * Callbacks for cart row actions, each identified by list position: delete, change quantity, gift
 * wrap with the tapped view, and move to wish list.
 */
package in.com.talvinor.android.mobile.listener;

import android.view.View;

public interface OnEditCartProductListener {

    void onDeleteCartProduct(int position);

    void onEditProductQuantity(int quantity, int position);

    void onClickProductGiftWrap(int position, View v);

    void moveToWishList(int position);
}
