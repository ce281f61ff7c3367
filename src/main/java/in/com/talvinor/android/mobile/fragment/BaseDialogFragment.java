package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.Button;

import in.com.talvinor.android.mobile.R;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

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
