/*
 * Binds the order cancel/return screen's views to the activity's fields and wires four of them to
 * its click handlers. inject looks up each view by id in source, casts it to the field's widget
 * type and assigns it to target. It must run after the layout holding these ids is in place, since
 * a required view that is absent makes the lookup fail. reset clears the same thirteen fields.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.view.ViewFullOrder;

public class ActivityOrderCancelReturn$$ViewInjector {
  /**
   * The string given with each id names the field (and any handler) it feeds, so a failed lookup
   * reports which binding broke. The single local view is reused for each lookup, so each listener
   * is attached right after its own assignment.
   */
  public static void inject(ButterKnife.Finder finder, final in.com.talvinor.android.mobile.activity.ActivityOrderCancelReturn target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.containerProgressView, "field 'containerProgressBar'");
    target.containerProgressBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvLoadingMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.containerMainContentScroller, "field 'containerMainContentScroller'");
    target.containerMainContentScroller = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.llPartialViewContainer, "field 'llPartialViewContainer'");
    target.llPartialViewContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.containerButton, "field 'containerButtons'");
    target.containerButtons = (LinearLayout) view;
    // This view is both stored in a field and given a listener, so the listener must be set before
    // view is reassigned by the next lookup.
    view = finder.findRequiredView(source, R.id.ctvFullOrderCancelReturn, "field 'cTvFullOrder' and method 'onClickFullOrderCheckBox'");
    target.cTvFullOrder = (CheckedTextView) view;
    // The debouncing listener filters out rapid repeated clicks before calling doClick. This keeps
    // a double tap from toggling the full-order box and restarting its animation twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // The clicked view p0 is ignored because the handler takes no arguments and reads its
          // state from target's fields.
          target.onClickFullOrderCheckBox();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_partialOrderCancellation, "field 'containerPartialOrderViews'");
    target.containerPartialOrderViews = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewFullOrder, "field 'viewFullOrder'");
    target.viewFullOrder = (ViewFullOrder) view;
    view = finder.findRequiredView(source, R.id.tvPartialOrderHeaderTitle, "field 'tvPartialOrderHeaderTitle'");
    target.tvPartialOrderHeaderTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClickSubmit'");
    target.btnSubmit = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSubmit();
        }
      });
    // Clicking the agree box calls onClickAgreeCheckBox. That handler either clears the refund
    // amount or asks for a new one, depending on the box's current checked state.
    view = finder.findRequiredView(source, R.id.ctvAgree, "field 'ctvAgreeRefundAmount' and method 'onClickAgreeCheckBox'");
    target.ctvAgreeRefundAmount = (CheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickAgreeCheckBox();
        }
      });
  }

  /**
   * Only the field references are nulled. The listeners set in inject stay attached to the views.
   */
  public static void reset(in.com.talvinor.android.mobile.activity.ActivityOrderCancelReturn target) {
    target.containerProgressBar = null;
    target.tvMessage = null;
    target.progressBar = null;
    target.containerMainContentScroller = null;
    target.llPartialViewContainer = null;
    target.containerButtons = null;
    target.cTvFullOrder = null;
    target.containerPartialOrderViews = null;
    target.viewFullOrder = null;
    target.tvPartialOrderHeaderTitle = null;
    target.btnCancel = null;
    target.btnSubmit = null;
    target.ctvAgreeRefundAmount = null;
  }
}
