/*
 * Copies the title text view and the horizontal list found in a source view onto the carousel's
 * package-visible fields; reset nulls both again.
 */
package in.com.talvinor.android.mobile.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class ViewHomeScreenProductCarousels$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ViewHomeScreenProductCarousels target, Object source) {
    View view;
    // A required lookup fails, naming the quoted field, if the id is absent from source.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.rvCarousel, "field 'mRvCarousels'");
    target.mRvCarousels = (RecyclerView) view;
  }

  public static void reset(ViewHomeScreenProductCarousels target) {
    target.mTvTitle = null;
    target.mRvCarousels = null;
  }
}
