/*
 * Item tap callback that also passes a category code with the position.
 */
package in.com.talvinor.android.mobile.listener;

import android.view.View;

public interface OnItemClickListenerVariant {

    void onItemClick(View v, int position, String categoryCode);
}
