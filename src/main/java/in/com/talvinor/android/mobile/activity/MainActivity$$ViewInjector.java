/*
 * Binds MainActivity's layout views to its fields and wires its click handlers;
 * ButterKnife.inject(this) hands this work to this class. inject looks up each required view by id
 * in source, casts it to the field's declared type and stores it on target. The three category
 * images also get a debouncing click listener that calls the matching target method. reset clears
 * the same ten fields so the activity stops holding references to the views.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.view.ViewHomeScreenCarouselBanners;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.com.talvinor.android.mobile.activity.MainActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every view bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.searchList, "field 'mSearchList'");
    target.mSearchList = (ListView) view;
    view = finder.findRequiredView(source, R.id.containerMainView, "field 'containerMainView'");
    target.containerMainView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.containerProgressView, "field 'containerProgressView'");
    target.containerProgressView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvLoadingMessage, "field 'tvMessage'");
    target.tvMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivMen, "field 'ivMen' and method 'onClickMenView'");
    target.ivMen = (ImageView) view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posted to the main
    // thread has run, so a rapid double tap is handled once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickMenView();
        }
      });
    view = finder.findRequiredView(source, R.id.ivWomen, "field 'ivWomen' and method 'onClickWomenView'");
    target.ivWomen = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickWomenView();
        }
      });
    view = finder.findRequiredView(source, R.id.ivKids, "field 'ivKids' and method 'onClickKidsView'");
    target.ivKids = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickKidsView();
        }
      });
    view = finder.findRequiredView(source, R.id.viewCarouselBanners, "field 'viewCarouselBanners'");
    target.viewCarouselBanners = (ViewHomeScreenCarouselBanners) view;
    // The field is typed TextView, so the cast succeeds for any TextView subclass the layout
    // declares under this id.
    view = finder.findRequiredView(source, R.id.atv_places, "field 'mAutoCompleteTextView'");
    target.mAutoCompleteTextView = (TextView) view;
  }

  /**
   * Nulls exactly the fields inject sets; listeners already attached to those views are not
   * removed here.
   */
  public static void reset(in.com.talvinor.android.mobile.activity.MainActivity target) {
    target.mSearchList = null;
    target.containerMainView = null;
    target.containerProgressView = null;
    target.progressBar = null;
    target.tvMessage = null;
    target.ivMen = null;
    target.ivWomen = null;
    target.ivKids = null;
    target.viewCarouselBanners = null;
    target.mAutoCompleteTextView = null;
  }
}
