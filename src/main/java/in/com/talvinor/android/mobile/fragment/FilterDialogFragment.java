/*
 * Edits facet filter selections in a dialog with an expandable list, one group per facet and one
 * child per value. Tapping a child toggles that FacetValue's selected flag and keeps the caller's
 * selected-value list in step. For facets that are not multi-select, choosing a value removes any
 * other selected value of the same facet. Apply, Cancel and Clear each report to the host through
 * OnSelectSortFilterListener and then close. Cancel, back and outside touch all restore every
 * value's flag from its previous state. The facet objects and the selected list belong to the
 * caller and are changed in place, so the host sees each edit as it happens.
 */
package in.com.talvinor.android.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.FilterViewExpandableAdapter;
import in.com.talvinor.android.mobile.listener.OnSelectSortFilterListener;
import in.com.talvinor.androidsdk.mobilesdk.model.Facet;
import in.com.talvinor.androidsdk.mobilesdk.model.FacetValue;
import in.com.talvinor.androidsdk.mobilesdk.model.Sort;

import java.util.Iterator;
import java.util.List;

public class FilterDialogFragment extends BaseDialogFragment {
	private Context mContext;
	private List<Sort> mSorts;
	private List<Facet> mFacets;
	private Sort mSelectedSort;
	private OnSelectSortFilterListener mListener;
	/**
	 * Caller-owned list, changed in place by taps, Clear and resets.
	 */
	private List<FacetValue> mSelectedFacetValues;

	public static FilterDialogFragment newInstance(Context context, List<Sort> sort, List<Facet> facet, List<FacetValue> selectedFacetValues, Sort selectedSort) {
		FilterDialogFragment frag = new FilterDialogFragment();
		frag.mContext = context;
		frag.mSorts = sort;
		frag.mFacets = facet;
		frag.mSelectedFacetValues = selectedFacetValues;
		frag.mSelectedSort = selectedSort;
		// The context must implement OnSelectSortFilterListener, otherwise this cast throws
		// ClassCastException.
		frag.mListener = (OnSelectSortFilterListener) context;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Cancel undoes this session's edits before reporting, so the host gets the restored
		// selection.
		builder.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetFacetValueState();
				if (mListener != null)
					mListener.onFiltersCancelled();
				dismiss();
			}
		});
		// Reports the sort given to the factory, which this dialog never changes; the facet
		// changes are already in the shared objects.
		builder.setPositiveButton(R.string.apply_button_label, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null)
					mListener.onFiltersHaveChanged(mSelectedSort);

				dismiss();
			}
		});

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.filter_fragment_view, null, false);
		TextView tvFilter = (TextView) view.findViewById(R.id.tvClearFilter);
		tvFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("##############" + mSelectedFacetValues.size());
				// Empties the shared selection list, then tells the host and closes.
				mSelectedFacetValues.clear();
				if (mListener != null)
					mListener.onClearFilters();
				dismiss();
			}
		});
		final ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.lvFilter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group and child positions index mFacets and each facet's values directly, so the
				// adapter must list them in that same order.
				FacetValue fv = mFacets.get(groupPosition).getValues().get(childPosition);
				Facet f = fv.getFacet();
				// The list's check marks go by flat row, which counts the group rows too.
				int flatPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
				// A selected value is toggled off, removed from the list, and its row unchecked.
				if (fv.getSelected()) {
					fv.setSelected(false);
					mSelectedFacetValues.remove(fv);
					listView.setItemChecked(flatPosition, false);
				} else {
					// Single-select facet: clear every other selected value of the same facet,
					// compared by identity, before selecting this one; with one value already
					// chosen, tapping a second unselects and removes the first.
					if (f.getMultiSelect() == false) {
						// An explicit iterator lets values be removed while looping without a
						// ConcurrentModificationException.
						Iterator<FacetValue> iter = mSelectedFacetValues.iterator();
						while (iter.hasNext()) {
							FacetValue otherFacetValue = iter.next();
							if (otherFacetValue.getFacet() == f) {
								otherFacetValue.setSelected(false);
								// single-select facet: drop the previously selected value
								iter.remove();
							}
						}
					}
					fv.setSelected(true);
					listView.setItemChecked(flatPosition, true);
					// This check keeps a value from being listed twice.
					if (!mSelectedFacetValues.contains(fv))
						mSelectedFacetValues.add(fv);
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		FilterViewExpandableAdapter adapter = new FilterViewExpandableAdapter(mContext, mFacets);
		listView.setAdapter(adapter);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnShowListener(showListener);
		return dialog;
	}

	/**
	 * Restores each value's flag from getPreviousState and rebuilds the selected list from the
	 * restored flags.
	 */
	private void resetFacetValueState() {
		Log.d("", " ************" + mSelectedFacetValues.size());
		mSelectedFacetValues.clear();
               // Walks every value of every facet, so the list ends up holding exactly the values
               // whose restored flag is true.
               for (Facet facet : mFacets) {
			for (FacetValue fv : facet.getValues()) {
				fv.setSelected(fv.getPreviousState());
				if (fv.getSelected()) {
					mSelectedFacetValues.add(fv);
				}
			}

               }

	}

	/**
	 * A cancel (back, or a touch outside) undoes the edits as Cancel does.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Restores the flags before telling the host, as the Cancel button does.
		resetFacetValueState();
		if (mListener != null)
			mListener.onFiltersCancelled();
	}

	/**
	 * Installs a show listener that colours both buttons, replacing any earlier one such as
	 * showListener. It works in onShow because the AlertDialog buttons are only available once the
	 * dialog is shown.
	 */
	public void customizeDialog(final Dialog dialog) {

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button btnNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);

				// getResources needs the fragment to be attached when the dialog shows.
				btnNegative.setTextColor(getResources().getColor(R.color.white));
				btnNegative.setBackgroundColor(getResources().getColor(R.color.textColorBlackMain));

				Button btnPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

				btnPositive.setTextColor(getResources().getColor(R.color.white));
				btnPositive.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
			}
		});
	}

}
