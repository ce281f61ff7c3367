package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import in.com.talvinor.android.mobile.R;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * The app's dialogs are handed their context, data and listeners by their factories, which a
	 * fragment that the system makes anew (after a rotation or a restore) does not have. Such a
	 * dialog closes instead of being built again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	/**
	 * Colours both buttons of an AlertDialog when it is shown: getButton returns null until then.
	 * Subclasses pass it to dialog.setOnShowListener.
	 */
	protected DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
			negativeButton.setTextColor(getResources().getColor(R.color.white));
			negativeButton.setBackgroundColor(getResources().getColor(R.color.textColorBlackMain));

			Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setTextColor(getResources().getColor(R.color.white));
			positiveButton.setBackgroundColor(getResources().getColor(R.color.textColorBlack));
		}
	};
}
