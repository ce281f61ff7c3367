/*
 * Callback for a tap on a view at a given list position.
 */
package in.com.talvinor.android.mobile.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View v, int position);
}
