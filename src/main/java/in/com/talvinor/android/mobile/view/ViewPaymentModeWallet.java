/*
 * A wallet payment row that shows the total, consumed and remaining balance and a checkable "use
 * wallet" option. setDetails fills the text and attaches the listener; clicks do nothing until it
 * has been called. A click flips the check and reports the new state, and undoUseMyWalletState
 * flips it back without reporting.
 */
package in.com.talvinor.android.mobile.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

public class ViewPaymentModeWallet extends LinearLayout {

	private Resources mRes;
	private CheckedTextView mCtvUseWallet;
	private TextView mWalletAmountDisplay;
	private OnSelectUseMyWalletListener mListener;

	public ViewPaymentModeWallet(Context context) {
		super(context);
		initView(context);
	}

	public ViewPaymentModeWallet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPaymentModeWallet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setDetails(int walletAmount, float amount, boolean isSelectedUseMyWallet, OnSelectUseMyWalletListener useMyWalletListener) {
		mListener = useMyWalletListener;
		// The amount is truncated toward zero and the remainder never goes negative: a wallet of
		// 500 with an amount of 320.75 shows 320 consumed and 180 left, while 100 against 250
		// shows 0 left.
		int remainingBalance = walletAmount > (int) amount ? walletAmount - (int) amount : 0;
		String walletDetails = "Total balance is Rs. " + walletAmount + "\nConsume balance is Rs. " + (int) amount + "\nRemaining balance is Rs. " + remainingBalance;
		mWalletAmountDisplay.setText(walletDetails);
		// A zero or negative balance switches to the zero-balance label and disables the row, but
		// the passed checked state is still applied.
		if (walletAmount > 0) {
			mCtvUseWallet.setText(mRes.getString(R.string.label_use_wallet_balance));
			mCtvUseWallet.setEnabled(true);
		} else {
			mCtvUseWallet.setText(mRes.getString(R.string.label_zero_wallet_balance));
			mCtvUseWallet.setEnabled(false);
		}
		mCtvUseWallet.setChecked(isSelectedUseMyWallet);
	}

	private void initView(Context context) {
		mRes = context.getResources();
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View chekcView = inflater.inflate(R.layout.view_paymentmode_wallet, this, true);
		mCtvUseWallet = (CheckedTextView) chekcView.findViewById(R.id.ctvUseWallet);
		mCtvUseWallet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The state is toggled before the listener runs, so the listener receives the
					// new value.
					mCtvUseWallet.setChecked(!mCtvUseWallet.isChecked());
					mListener.onSelectUseMyWallet(mCtvUseWallet.isChecked());
				}
			}
		});
		// Looked up on this view, which works because the layout was inflated with attachToRoot
		// true.
		mWalletAmountDisplay = (TextView) findViewById(R.id.amout_display);
	}

	/**
	 * Inverts the checked state without calling the listener, undoing one click's toggle.
	 */
	public void undoUseMyWalletState() {
		mCtvUseWallet.setChecked(!mCtvUseWallet.isChecked());
	}

	public interface OnSelectUseMyWalletListener {
		void onSelectUseMyWallet(boolean isSelected);
	}
}
