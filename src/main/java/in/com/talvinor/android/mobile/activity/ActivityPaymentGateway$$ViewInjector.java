/*
 * Binds the payment activity's web view and progress container from its layout by resource id,
 * casting each found view to its field's type, and clears both fields again on reset.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class ActivityPaymentGateway$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, in.com.talvinor.android.mobile.activity.ActivityPaymentGateway target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.containerProgressView, "field 'progressView'");
    target.progressView = (android.widget.LinearLayout) view;
  }

  /**
   * Drops both view references so the activity no longer holds them.
   */
  public static void reset(in.com.talvinor.android.mobile.activity.ActivityPaymentGateway target) {
    target.mWebView = null;
    target.progressView = null;
  }
}
