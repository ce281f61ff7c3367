/*
 * A collapsible cheque or cash-on-delivery payment panel that asks the user to agree to charges
 * and verify an OTP before the mode is reported to the host. Tapping the title expands or
 * collapses the terms and tells the host to update its pay button text. Ticking the agree box
 * resets and reveals the OTP row; the generate button enables input and asks the host for a
 * passcode. Each exactly six-character entry is handed to the host, which is expected to call
 * setOTPTextView(true) to lock the field and report "CHEQUE" or "COD". The isExpanded flag is
 * shared by both toggle methods.
 */
package in.com.talvinor.android.mobile.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnSelectedPaymentModeOptionListener;
import in.com.talvinor.android.mobile.utility.AnimationsUtil;
import in.com.talvinor.android.mobile.utility.HtmlTagHandler;

public class ViewPaymentModeChequeCod extends LinearLayout {

	private Context mContext;
	private Resources mRes;
	private OnSelectedPaymentModeOptionListener mListener;
	private LinearLayout mContainerTerms, mLayoutOtp;
	private TextView mTvLabelChequeCod, mTvDescription;
	private Button mGenerateOtpBtn;
	private CheckedTextView mCtvAgree;
	private EditText mOtpEditText;
	private ValueAnimator mValueAnimator;
	/**
	 * isExpanded records whether the terms container is currently shown; the toggle methods flip
	 * or set it after changing visibility.
	 */
	private boolean isExpanded = false, OTPLayoutVisibility;
	/**
	 * Only the nullness of this value is read, by the OTP text watcher.
	 */
	private String mOtpPasscode = "000";

	public ViewPaymentModeChequeCod(Context context) {
		super(context);
		initView(context);
	}

	public ViewPaymentModeChequeCod(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPaymentModeChequeCod(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The title resource also decides the reported mode, since setOTPTextView compares the title
	 * text with the cheque label.
	 */
	public void setDetails(int titleId, String description, String codCharges, boolean isPickFromStrore) {
		mTvLabelChequeCod.setText(titleId);
		if (description != null) {
			if (isPickFromStrore) {
				// Pick-from-store replaces the description with a fixed resource string, but only
				// when a non-null description was passed; a null description leaves the old text
				// in place.
				mTvDescription.setText(Hybris.getAppContext().getResources().getString(R.string.checkout_pick_dealer));
			} else {
				mTvDescription.setText(Html.fromHtml(description, null, new HtmlTagHandler()));
			}
		}
		// This flips the current state, so on a fresh view (isExpanded false) it expands the terms
		// and notifies the host; calling setDetails twice collapses it again.
		toggleChequeCod();
		mCtvAgree.setVisibility(View.VISIBLE);
		if (isPickFromStrore) {
			mCtvAgree.setText("I agree to pay Rs.0 as COD Charges.");
		} else {
			mCtvAgree.setText("I agree to pay " + codCharges + " as COD Charges.");
		}
		clearSelection();
	}

	private void initView(Context context) {
		mContext = context;
		mRes = context.getResources();
		// The hosting Context must implement OnSelectedPaymentModeOptionListener, or this cast
		// throws ClassCastException during construction.
		mListener = (OnSelectedPaymentModeOptionListener) context;
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View chequeCodView = inflater.inflate(R.layout.view_paymentmode_chequecod, this, true);
		mContainerTerms = (LinearLayout) chequeCodView.findViewById(R.id.containerTerms);
		mTvLabelChequeCod = (TextView) chequeCodView.findViewById(R.id.tvLabelChequeCod);
		mTvDescription = (TextView) chequeCodView.findViewById(R.id.tvDescription);
		mCtvAgree = (CheckedTextView) chequeCodView.findViewById(R.id.ctvAgree);
		mLayoutOtp = (LinearLayout) chequeCodView.findViewById(R.id.layout_otp);
		mGenerateOtpBtn = (Button) chequeCodView.findViewById(R.id.btn_otp);
		mOtpEditText = (EditText) chequeCodView.findViewById(R.id.ed_otp);
		mTvLabelChequeCod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChequeCod();
			}
		});
		mCtvAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					if (mCtvAgree.isChecked()) {
						mCtvAgree.setChecked(false);
					} else {
						mCtvAgree.setChecked(true);
						// Checking the box first resets the OTP field to empty and disabled, with
						// the button text restored, so a previous verification does not carry
						// over.
						setOTPTextView(false);
					}
					// Unchecking only hides the OTP row; the field contents stay until the next
					// check or clearSelection.
					setOTPLayoutVisibility(mCtvAgree.isChecked());
				}
			}
		});
		mGenerateOtpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field stays disabled after a reset until the user asks for a passcode here.
				setOtpEditTextEnabled(true);
				mOtpEditText.setBackground(mContext.getResources().getDrawable(R.drawable.textfield_dark_active));
				mListener.generateOtpPasscode();
			}
		});

		mOtpEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This fires on every change that leaves exactly six characters: typing the sixth
				// digit calls the host once, and editing within six digits calls it again.
				if (getmOtpPasscode() != null && mOtpEditText.getText().length() == 6) {
					mListener.onRecieveOtp(mOtpEditText.getText().toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * true locks the field, disables generation and reports the mode to the host; false restores
	 * an empty, disabled field without reporting anything.
	 */
	public void setOTPTextView(boolean verified) {
		if(verified){
			mOtpEditText.setBackgroundColor(mContext.getResources().getColor(R.color.textColorBlackMain));
			mOtpEditText.setText(mContext.getResources().getString(R.string.otp_verified));
			mOtpEditText.setEnabled(false);
			mOtpEditText.setTextColor(mContext.getResources().getColor(R.color.white_color));
			mOtpEditText.setClickable(false);
			mGenerateOtpBtn.setEnabled(false);
			// For example, with a title equal to the cheque label the host receives "CHEQUE"; any
			// other title yields "COD".
			if (mTvLabelChequeCod.getText().toString().equals(mRes.getString(R.string.label_cheque))) {
				mListener.onSelectedPaymentModeOption("CHEQUE", this);
			} else {
				mListener.onSelectedPaymentModeOption("COD", this);
			}
		}else{
			mOtpEditText.setBackground(mContext.getResources().getDrawable(R.drawable.textfield_light_default));
			mOtpEditText.setText("");
			mOtpEditText.setEnabled(false);
			mOtpEditText.setTextColor(mContext.getResources().getColor(R.color.textColorBlackMain));
			mGenerateOtpBtn.setText(mContext.getResources().getString(R.string.generate_otp));
			mOtpEditText.setClickable(true);
		}
	}

	/**
	 * The OTP field is reset only if the box was checked, but the OTP row is hidden in every case.
	 */
	public void clearSelection() {
		if (mCtvAgree.isChecked()) {
			mCtvAgree.setChecked(false);
			setOTPTextView(false);
		}
		setOTPLayoutVisibility(false);
	}

	/**
	 * Expanding also hides the OTP row, and both directions clear the agreement, so the user must
	 * agree and verify again after every toggle.
	 */
	private void toggleChequeCod() {
		if (isExpanded) {
			mContainerTerms.setVisibility(View.GONE);
			mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
			mListener.updatePayNowButtontext(false);
		} else {
			mLayoutOtp.setVisibility(View.GONE);
			mContainerTerms.setVisibility(View.VISIBLE);
			mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
			mListener.updatePayNowButtontext(true);
		}
		clearSelection();
		isExpanded = !isExpanded;
	}

	/**
	 * The argument is the state being left: true collapses and false expands. Unlike the
	 * no-argument version, the host's pay button is not notified.
	 */
	public void toggleChequeCod(boolean isExpaned) {
		if (isExpaned) {
			mContainerTerms.setVisibility(GONE);
			mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
			isExpanded = false;
		} else {
			mLayoutOtp.setVisibility(GONE);
			mContainerTerms.setVisibility(View.VISIBLE);
			mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
			isExpanded = true;
		}
		clearSelection();
	}

	private void animateChequeCod(long duration) {
		if (isExpanded) {
			mValueAnimator = AnimationsUtil.animationCollapseView(mContainerTerms, duration);
		} else {
			mValueAnimator = AnimationsUtil.animationExpandView(mContainerTerms);
		}
		mValueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isExpanded) {
					mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
				} else {
					mTvLabelChequeCod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isExpanded) {
					mContainerTerms.setVisibility(View.GONE);
				}
				isExpanded = !isExpanded;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		mValueAnimator.start();
	}

	/**
	 * Showing the row re-enables the generate button, which a verified state had disabled.
	 */
	public void setOTPLayoutVisibility(boolean OTPLayoutVisibility) {
		if (OTPLayoutVisibility) {
			mLayoutOtp.setVisibility(View.VISIBLE);
			mGenerateOtpBtn.setEnabled(true);
		} else {
			mLayoutOtp.setVisibility(View.GONE);
		}
		// The fade from transparent to opaque over 1000 ms starts whichever branch ran.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mLayoutOtp, "alpha", 0f, 1f);
		anim.setDuration(1000);
		anim.start();
		this.OTPLayoutVisibility = OTPLayoutVisibility;
	}

	public String getmOtpPasscode() {
		return mOtpPasscode;
	}

	public void setmOtpPasscode(String mOtpPasscode) {
		this.mOtpPasscode = mOtpPasscode;
	}

	public void setOtpEditTextEnabled(boolean flag) {
		mOtpEditText.setEnabled(flag);
	}
}
