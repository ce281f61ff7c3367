/*
 * Binds the checkout screen's views to CheckoutActivity's fields and wires its click handlers,
 * then clears those fields again. inject looks up each view by id in the given source through the
 * ButterKnife finder, casts it to the field's widget type and stores it on the target. Five of the
 * views also get a click listener that forwards to a target method. reset nulls every field that
 * inject assigned, so it belongs after inject, once the views are no longer needed; the listeners
 * inject set stay on the views.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.com.talvinor.android.mobile.R;

public class CheckoutActivity$$ViewInjector {
  /**
   * Each findRequiredView call throws when the id is missing from source, and the message names
   * the field or method from its description string. A layout lacking any of these ids therefore
   * stops injection at that lookup and leaves every later field unset. The one view variable is
   * reused for each lookup, and every listener captures target rather than view, which is why
   * target is final.
   */
  public static void inject(ButterKnife.Finder finder, final in.com.talvinor.android.mobile.activity.CheckoutActivity target, Object source) {
    View view;
    // The casts assume each id is the stated widget type in the layout; a mismatch throws
    // ClassCastException here instead of failing later inside the activity.
    view = finder.findRequiredView(source, R.id.labelDeliveryAddress, "field 'labelDeliveryAddress'");
    target.labelDeliveryAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDeliveryAddress, "field 'tvDeliveryAddress'");
    target.tvDeliveryAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.ibDeliveryAddress, "field 'ibDeliveryAddress'");
    target.ibDeliveryAddress = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.tvErrorServiceability, "field 'tvErrorServiceability'");
    target.tvErrorServiceability = (TextView) view;
    view = finder.findRequiredView(source, R.id.containerDeliveryModes, "field 'containerDeliveryModes'");
    target.containerDeliveryModes = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.labelDeliveryModes, "field 'labelDeliveryModes'");
    target.labelDeliveryModes = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDeliveryModes, "field 'tvDeliveryModes'");
    target.tvDeliveryModes = (TextView) view;
    view = finder.findRequiredView(source, R.id.lvDeliveryModes, "field 'lvDeliveryModes'");
    target.lvDeliveryModes = (ListView) view;
    // The description names both a field and a method because this one view serves both roles. The
    // debouncing listener drops rapid repeat taps, so a burst opens the billing screen once.
    view = finder.findRequiredView(source, R.id.containerBillingAddress, "field 'containerBillingAddress' and method 'selectBillingAddress'");
    target.containerBillingAddress = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectBillingAddress(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.labelBillingAddress, "field 'labelBillingAddress'");
    target.labelBillingAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvBillingAddress, "field 'tvBillingAddress'");
    target.tvBillingAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.ibBillingAddress, "field 'ibBillingAddress'");
    target.ibBillingAddress = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.containerPaymentDetails, "field 'containerPaymentDetails'");
    target.containerPaymentDetails = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.labelPaymentDetails, "field 'labelPaymentDetails'");
    target.labelPaymentDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.containerPaymentModeOptions, "field 'containerPaymentModeOptions'");
    target.containerPaymentModeOptions = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_itemCount, "field 'tvItemCount'");
    target.tvItemCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_subTotal, "field 'tvItemsSubTotal'");
    target.tvItemsSubTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shippingCharges, "field 'tvShippingCharges'");
    target.tvShippingCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_totalPriceWithTax, "field 'tvTotalPriceWithTax'");
    target.tvTotalPriceWithTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_checkout_productDiscount, "field 'tvLabelProductDiscount'");
    target.tvLabelProductDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.val_checkout_productDiscount, "field 'tvValProductDiscount'");
    target.tvValProductDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_checkout_orderDiscount, "field 'tvLabelOorderDiscount'");
    target.tvLabelOorderDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.val_checkout_orderDiscount, "field 'tvValOorderDiscount'");
    target.tvValOorderDiscount = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_totalPayable, "field 'labelTotalPayable'");
    target.labelTotalPayable = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_totalPayable, "field 'tvTotalPayable'");
    target.tvTotalPayable = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_giftwrapCharges, "field 'tvGiftWrapCharges'");
    target.tvGiftWrapCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_giftwrapCharges, "field 'lblGiftWrapCharges'");
    target.lblGiftWrapCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_codCharges, "field 'tvCodCharges'");
    target.tvCodCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_codCharges, "field 'lblCodCharges'");
    target.lblCodCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.containerTermsAndConditions, "field 'containerTermsAndCondition'");
    target.containerTermsAndCondition = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvLableTnC, "field 'tvLabelTnC'");
    target.tvLabelTnC = (TextView) view;
    // This listener passes no view. onClickCheckBoxTerms reads the box through the target's cbTnC
    // field, which the line just above has already assigned.
    view = finder.findRequiredView(source, R.id.cbTermsAndConditions, "field 'cbTnC' and method 'onClickCheckBoxTerms'");
    target.cbTnC = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCheckBoxTerms();
        }
      });
    // Pay-now taps pass the button to onClickPayNow through the same debouncing listener. Taps
    // that arrive before the first one has finished on the main thread are dropped instead of
    // starting several confirmation flows.
    view = finder.findRequiredView(source, R.id.btnPayNow, "field 'btnPayNow' and method 'onClickPayNow'");
    target.btnPayNow = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickPayNow(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phone_number, "field 'mSMSPhoneNumber'");
    target.mSMSPhoneNumber = (EditText) view;
    // The last two lookups bind no field. The delivery-address and cart-details containers are
    // only click targets, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.containerDeliveryAddress, "method 'selectDeliveryAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectDeliveryAddress(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.containerCartDetails, "method 'onClickCartDetails'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCartDetails(p0);
        }
      });
  }

  /**
   * Clears the same fields inject assigned, in the same order, dropping the activity's references
   * to its views. The click listeners are not detached and still point at target.
   */
  public static void reset(in.com.talvinor.android.mobile.activity.CheckoutActivity target) {
    target.labelDeliveryAddress = null;
    target.tvDeliveryAddress = null;
    target.ibDeliveryAddress = null;
    target.tvErrorServiceability = null;
    target.containerDeliveryModes = null;
    target.labelDeliveryModes = null;
    target.tvDeliveryModes = null;
    target.lvDeliveryModes = null;
    target.containerBillingAddress = null;
    target.labelBillingAddress = null;
    target.tvBillingAddress = null;
    target.ibBillingAddress = null;
    target.containerPaymentDetails = null;
    target.labelPaymentDetails = null;
    target.containerPaymentModeOptions = null;
    target.tvItemCount = null;
    target.tvItemsSubTotal = null;
    target.tvShippingCharges = null;
    target.tvTotalPriceWithTax = null;
    target.tvLabelProductDiscount = null;
    target.tvValProductDiscount = null;
    target.tvLabelOorderDiscount = null;
    target.tvValOorderDiscount = null;
    target.labelTotalPayable = null;
    target.tvTotalPayable = null;
    target.tvGiftWrapCharges = null;
    target.lblGiftWrapCharges = null;
    target.tvCodCharges = null;
    target.lblCodCharges = null;
    target.containerTermsAndCondition = null;
    target.tvLabelTnC = null;
    target.cbTnC = null;
    target.btnPayNow = null;
    target.mSMSPhoneNumber = null;
  }
}
