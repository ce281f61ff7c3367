/*
 * Callback for a category tap, with a flag for showing all its products.
 */
package in.com.talvinor.android.mobile.listener;

import in.com.talvinor.androidsdk.mobilesdk.model.Category;

public interface OnGlobalCategoryClickListener {

    void onGlobalCategoryClick(Category category, boolean allProducts);
}
