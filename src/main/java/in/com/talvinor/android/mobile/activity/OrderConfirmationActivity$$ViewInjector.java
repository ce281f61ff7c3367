/*
 * Binds the views of OrderConfirmationActivity's layout to the activity's fields and wires its two
 * click handlers. inject looks up each view by id in source through the finder, casts it to the
 * field's type and stores it on target. The Continue-shopping button and the cart-details
 * container get debounced click listeners that call back into the activity. reset nulls the view
 * fields again, but the click listeners stay on the views.
 */
package in.com.talvinor.android.mobile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.com.talvinor.android.mobile.R;

public class OrderConfirmationActivity$$ViewInjector {
  /**
   * Runs once the activity's content view is set, since every lookup searches the inflated layout;
   * a view missing from it makes findRequiredView fail before any later field is assigned.
   */
  public static void inject(ButterKnife.Finder finder, final OrderConfirmationActivity target, Object source) {
    View view;
    // The last argument only names the field or method bound to this id, so a failed lookup can
    // report which binding had no matching view.
    view = finder.findRequiredView(source, R.id.tvOrderConfirmation, "field 'tvOrderConfirmation'");
    target.tvOrderConfirmation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'");
    target.tvOrderStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDeliveryAddress, "field 'tvDeliveryAddress'");
    target.tvDeliveryAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvBillingAddress, "field 'tvBillingAddress'");
    target.tvBillingAddress = (TextView) view;
    // The id tvDeliveryModes is stored in the singular field tvDeliveryMode; the id and the field
    // name differ, so renaming one does not rename the other.
    view = finder.findRequiredView(source, R.id.tvDeliveryModes, "field 'tvDeliveryMode'");
    target.tvDeliveryMode = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPaymentDetails, "field 'tvPaymentDetails'");
    target.tvPaymentDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_itemCount, "field 'tvItemCount'");
    target.tvItemCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_subTotal, "field 'tvItemsSubTotal'");
    target.tvItemsSubTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shippingCharges, "field 'tvShippingCharges'");
    target.tvShippingCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_codCharges, "field 'labelCodCharges'");
    target.labelCodCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_codCharges, "field 'tvCodCharges'");
    target.tvCodCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_totalPriceWithTax, "field 'tvTotalPriceWithTax'");
    target.tvTotalPriceWithTax = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_youSave, "field 'labelYouSave'");
    target.labelYouSave = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_youSave, "field 'tvYouSave'");
    target.tvYouSave = (TextView) view;
    // This one view fills both a field and a click binding, so the same lookup serves the
    // assignment and the listener below.
    view = finder.findRequiredView(source, R.id.btnGoToHomePage, "field 'btnContinueShop' and method 'onClickContinueShop'");
    target.btnContinueShop = (Button) view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not start the
    // home-screen launch twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickContinueShop();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_giftwrapCharges, "field 'tvGiftWrapCharges'");
    target.tvGiftWrapCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_giftwrapCharges, "field 'lblGiftWrapCharges'");
    target.lblGiftWrapCharges = (TextView) view;
    view = finder.findRequiredView(source, R.id.lbl_shippingCharges, "field 'lbl_shippingCharges'");
    target.lbl_shippingCharges = (TextView) view;
    // The cart-details container has only a click binding and no field, so reset below has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.containerCartDetails, "method 'onClickCartDetails'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The tapped view is passed on because onClickCartDetails takes a View parameter, while
          // onClickContinueShop takes none.
          target.onClickCartDetails(p0);
        }
      });
  }

  /**
   * Clears only the view fields that inject assigned; the listeners set on the views are not
   * removed here.
   */
  public static void reset(OrderConfirmationActivity target) {
    target.tvOrderConfirmation = null;
    target.tvOrderStatus = null;
    target.tvDeliveryAddress = null;
    target.tvBillingAddress = null;
    target.tvDeliveryMode = null;
    target.tvPaymentDetails = null;
    target.tvItemCount = null;
    target.tvItemsSubTotal = null;
    target.tvShippingCharges = null;
    target.labelCodCharges = null;
    target.tvCodCharges = null;
    target.tvTotalPriceWithTax = null;
    target.labelYouSave = null;
    target.tvYouSave = null;
    target.btnContinueShop = null;
    target.tvGiftWrapCharges = null;
    target.lblGiftWrapCharges = null;
    target.lbl_shippingCharges = null;
  }
}
