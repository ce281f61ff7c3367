/*
 * Connects the fields of ProductCarouselAdapter.ProductViewHolder to views in its item layout.
 * inject looks up each view by id, casts it, and stores it in the matching field. reset sets the
 * same seven fields back to null. ProductViewHolder's constructor reaches inject through
 * ButterKnife.inject.
 */
package in.com.talvinor.android.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

public class ProductCarouselAdapter$ProductViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProductCarouselAdapter.ProductViewHolder target, Object source) {
    View view;
    // findRequiredView fails, naming the given field, when the id is missing from the layout, so a
    // field is never left null.
    view = finder.findRequiredView(source, R.id.containerProductCarousel, "field 'containerProductCarousel'");
    target.containerProductCarousel = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'");
    target.ivLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvMrp, "field 'tvMrp'");
    target.tvMrp = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPercentageOff, "field 'tvPercentageOff'");
    target.tvPercentageOff = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvOfferedPrice, "field 'tvOfferedPrice'");
    target.tvOfferedPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.seperator, "field 'seperator'");
    target.seperator = view;
  }

  public static void reset(ProductCarouselAdapter.ProductViewHolder target) {
    target.containerProductCarousel = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvMrp = null;
    target.tvPercentageOff = null;
    target.tvOfferedPrice = null;
    target.seperator = null;
  }
}
