/*
 * Shows a single-choice list of sort orders with Cancel and Apply buttons. newInstance stores the
 * context, the sort list and the current sort in fields, and casts the context to
 * OnSelectSortFilterListener, so a context that does not implement it throws ClassCastException.
 * onCreateDialog checks the first entry whose getSelected is true. Apply sends the checked entry
 * to onFiltersHaveChanged and Cancel calls onFiltersCancelled, and both then dismiss.
 * customizeDialog recolors both buttons once the dialog is shown.
 */
package in.com.talvinor.android.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.SortViewAdapter;
import in.com.talvinor.android.mobile.listener.OnSelectSortFilterListener;
import in.com.talvinor.androidsdk.mobilesdk.model.Sort;

import java.util.List;

/**
 * Dialog for choosing a sort order
 */
public class SortDialogFragment extends BaseDialogFragment {
	
	// Variables
	private Context mContext;  
	private List<Sort> mSortList; 
	/**
	 * Holds the value given to newInstance until Apply replaces it; the initially checked row
	 * comes from the getSelected flags, not from this field.
	 */
	private Sort mSelectedSort;
	private OnSelectSortFilterListener mListener;

	// View objects
	private ListView mLvSort;
	 
	public static SortDialogFragment newInstance(Context context, List<Sort> sorts, Sort selectedSort){

		SortDialogFragment sortDialogFragment = new SortDialogFragment();
		sortDialogFragment.mContext = context;
		sortDialogFragment.mSortList = sorts;
		sortDialogFragment.mSelectedSort = selectedSort;
		// The host context doubles as the listener, so the cast fails for a context that does not
		// implement the interface.
		sortDialogFragment.mListener = (OnSelectSortFilterListener) context;
		
		return sortDialogFragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle(R.string.sort_dialog_title);
		
			// Cancel button handler
		dialogBuilder.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(mListener != null){
					mListener.onFiltersCancelled();
				}
				dismiss(); 
			}
		});
	
			// Apply button handler 
		dialogBuilder.setPositiveButton(R.string.Apply_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// With no row checked, ListView returns INVALID_POSITION (-1), so Apply then only
				// dismisses.
				int checkedPosition = mLvSort.getCheckedItemPosition();
				if (checkedPosition >= 0) {
					// The checked position indexes mSortList directly because the adapter was
					// built from the same list.
					mSelectedSort =  mSortList.get(checkedPosition);
					if(mListener != null){
						mListener.onFiltersHaveChanged(mSelectedSort);
					}
				}
				dismiss();  
			}
		});

			// Initialize dialog view
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sort_fragment_view, null, false);
		mLvSort = (ListView) view.findViewById(R.id.lvSort); 
		// Single-choice mode keeps at most one row checked, so checking a row unchecks the
		// previous one.
		mLvSort.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	         mLvSort.setItemChecked(position, true);
	      }
	    });

		SortViewAdapter adapter = new SortViewAdapter(mContext, R.layout.listitem_singleselection, mSortList);
		mLvSort.setAdapter(adapter);

		// Only the first flagged entry is checked; for example, flags false, true, true check row
		// 1.
		for(int i = 0; i < mSortList.size(); i++){
		  if(mSortList.get(i).getSelected()){
			  mLvSort.setItemChecked( i, true );
			  break;
		  }
		}
				
		dialogBuilder.setView(view);
		Dialog dialog = dialogBuilder.create();
		customizeDialog( dialog );
		// isCancelable() is true unless changed, so by default a touch outside closes the dialog.
		dialog.setCanceledOnTouchOutside(isCancelable());
		return dialog;
	}

	public void customizeDialog( Dialog dialog ) {
		// AlertDialog creates its buttons only when shown, so getButton is called from onShow
		// rather than right after create().
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button negativeButton = ((AlertDialog) dialog).getButton( AlertDialog.BUTTON_NEGATIVE );
				negativeButton.setTextColor( getResources().getColor( R.color.white ) );
				negativeButton.setBackgroundColor( getResources().getColor( R.color.textColorBlackMain ) );

				Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setTextColor( getResources().getColor( R.color.white ) );
				positiveButton.setBackgroundColor( getResources().getColor( R.color.textColorBlack ) );
			}
		});
	}
}
