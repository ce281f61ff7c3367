/*
 * Declares three abstract hooks each product fragment must supply: a change callback, list height
 * setting, and an index.
 */
package in.com.talvinor.android.mobile.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseProductFragment extends Fragment {

	public abstract void onFragmentChanged();

	public abstract void setRecyclerViewHeight();

	public abstract int getIndex();
}
