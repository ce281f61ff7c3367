/*
 * Callbacks for payment choice: the selected option with its view, a cod check view fading in or
 * out, OTP generation and receipt, and pay button text set by a cod flag.
 */
package in.com.talvinor.android.mobile.listener;

import android.view.View;

public interface OnSelectedPaymentModeOptionListener {
    void onSelectedPaymentModeOption(String paymentOption, View view);

    void updateCodCheckView(boolean fadeIn);

    void generateOtpPasscode();

    void onRecieveOtp(String code);

    public void updatePayNowButtontext(boolean cod);
}
