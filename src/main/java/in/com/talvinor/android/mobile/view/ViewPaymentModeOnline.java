/*
 * A collapsible panel of four online payment options whose title tap shows or hides the radio
 * group and tells the host, through updateCodCheckView, whether it is open. Choosing a radio
 * button reports a fixed mode string, together with this view, to the same host listener. The
 * hosting Context must implement OnSelectedPaymentModeOptionListener, as initView casts it
 * directly. Construction ends with a toggle, so the panel starts expanded and the host is notified
 * once.
 */
package in.com.talvinor.android.mobile.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnSelectedPaymentModeOptionListener;
import in.com.talvinor.android.mobile.utility.AnimationsUtil;

public class ViewPaymentModeOnline extends LinearLayout {

	private OnSelectedPaymentModeOptionListener mListener;
	private TextView mTvLabelOnline;
	private RadioGroup mRadioGroupOnlineOptions;
	private RadioButton mRBNetBanking, mRBCreditCard, mRBDebitCard, mRBCashCard;
	/**
	 * Starts false so that the toggle at the end of initView opens the options.
	 */
	private boolean isExpanded = false;

	public ViewPaymentModeOnline(Context context) {
		super(context);
		initView(context);
	}

	public ViewPaymentModeOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewPaymentModeOnline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mListener = (OnSelectedPaymentModeOptionListener) context;
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View onlineView = inflater.inflate(R.layout.view_paymentmode_online, this, true);
		mTvLabelOnline = (TextView) onlineView.findViewById(R.id.tvLabelOnline);
		mTvLabelOnline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOnlineOptions();
			}
		});

		mRadioGroupOnlineOptions = (RadioGroup) onlineView.findViewById(R.id.radioGroupOnlineOptions);
		mRBNetBanking = (RadioButton) onlineView.findViewById(R.id.rbNetBanking);
		mRBCreditCard = (RadioButton) onlineView.findViewById(R.id.rbCreditCard);
		mRBDebitCard = (RadioButton) onlineView.findViewById(R.id.rbDebitCard);
		mRBCashCard = (RadioButton) onlineView.findViewById(R.id.rbCashCard);

		mRadioGroupOnlineOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck() delivers checkedId -1, which matches no case, so clearing a
				// selection never reports a mode.
				if (mListener != null) {
					switch (checkedId) {
						case R.id.rbNetBanking:
							// The isChecked guard makes sure only the newly checked button is
							// reported, using the fixed strings "NET BANKING", "CREDIT CARD",
							// "DEBIT CARD" and "CASH_CARD".
							if (mRBNetBanking.isChecked()) {
								mListener.onSelectedPaymentModeOption("NET BANKING", ViewPaymentModeOnline.this);
							}
							break;
						case R.id.rbCreditCard:
							if (mRBCreditCard.isChecked()) {
								mListener.onSelectedPaymentModeOption("CREDIT CARD", ViewPaymentModeOnline.this);
							}
							break;
						case R.id.rbDebitCard:
							if (mRBDebitCard.isChecked()) {
								mListener.onSelectedPaymentModeOption("DEBIT CARD", ViewPaymentModeOnline.this);
							}
							break;
						case R.id.rbCashCard:
							if (mRBCashCard.isChecked()) {
								mListener.onSelectedPaymentModeOption("CASH_CARD", ViewPaymentModeOnline.this);
							}
							break;
					}
				}
			}
		});
		// Flips isExpanded from false to true and calls updateCodCheckView(true) before any user
		// input.
		toggleOnlineOptions();
	}

	/**
	 * Only the radio selection is cleared; the expansion state stays as it is.
	 */
	public void clearSelection() {
		mRadioGroupOnlineOptions.clearCheck();
	}

	/**
	 * Unlike the cheque panel, collapsing here leaves the current radio choice checked.
	 */
	private void toggleOnlineOptions() {
		if (isExpanded) {
			mRadioGroupOnlineOptions.setVisibility(View.GONE);
			mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
			mListener.updateCodCheckView(false);
		} else {
			mRadioGroupOnlineOptions.setVisibility(View.VISIBLE);
			mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
			mListener.updateCodCheckView(true);
		}
		isExpanded = !isExpanded;
	}

	/**
	 * true collapses and false expands; the host is not notified and the selection is left
	 * unchanged.
	 */
	public void toggleOnlineOptions(boolean isExpaned) {
		if (isExpaned) {
			mRadioGroupOnlineOptions.setVisibility(View.GONE);
			mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
			isExpanded = false;
		} else {
			mRadioGroupOnlineOptions.setVisibility(View.VISIBLE);
			mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
			isExpanded = true;
		}
	}

	private void animateOnLineOptions(long duration) {
		ValueAnimator valueAnimator = null;
		if (isExpanded) {
			valueAnimator = AnimationsUtil.animationCollapseView(mRadioGroupOnlineOptions, duration);
		} else {
			valueAnimator = AnimationsUtil.animationExpandView(mRadioGroupOnlineOptions);
		}
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isExpanded) {
					mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_down, 0);
				} else {
					mTvLabelOnline.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angled_arrow_up, 0);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isExpanded) {
					mRadioGroupOnlineOptions.setVisibility(View.GONE);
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
		valueAnimator.start();
	}
}
