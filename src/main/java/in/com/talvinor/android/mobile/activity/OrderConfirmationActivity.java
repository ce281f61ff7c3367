/*
 * Shows a placed order read from JSON in the launching intent and lets the user either open its
 * cart entries or go back to the main screen. onCreate inflates the layout, binds the views, then
 * hands the JSON to updateUI. updateUI parses it into mCartOrder and fills the text views, hiding
 * each charge row whose price is absent or empty. The click handlers and the back key then use
 * mCartOrder or clear the back stack down to MainActivity.
 */
package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryMode;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrder;
import in.com.talvinor.androidsdk.mobilesdk.utility.DateUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * This activity will show the details of a placed order.
 */
public class OrderConfirmationActivity extends BaseActivity {

    private static final String TAG = OrderConfirmationActivity.class.getName();
    @InjectView(R.id.tvOrderConfirmation)
    TextView tvOrderConfirmation;
    @InjectView(R.id.tvOrderStatus)
    TextView tvOrderStatus;
    @InjectView(R.id.tvDeliveryAddress)
    TextView tvDeliveryAddress;
    @InjectView(R.id.tvBillingAddress)
    TextView tvBillingAddress;
    @InjectView(R.id.tvDeliveryModes)
    TextView tvDeliveryMode;
    @InjectView(R.id.tvPaymentDetails)
    TextView tvPaymentDetails;
    @InjectView(R.id.tv_itemCount)
    TextView tvItemCount;
    @InjectView(R.id.tv_subTotal)
    TextView tvItemsSubTotal;
    @InjectView(R.id.tv_shippingCharges)
    TextView tvShippingCharges;
    @InjectView(R.id.lbl_codCharges)
    TextView labelCodCharges;
    @InjectView(R.id.tv_codCharges)
    TextView tvCodCharges;
    @InjectView(R.id.tv_totalPriceWithTax)
    TextView tvTotalPriceWithTax;
    @InjectView(R.id.lbl_youSave)
    TextView labelYouSave;
    @InjectView(R.id.tv_youSave)
    TextView tvYouSave;
    @InjectView(R.id.btnGoToHomePage)
    Button btnContinueShop;

    @InjectView(R.id.tv_giftwrapCharges)
    TextView tvGiftWrapCharges;
    @InjectView(R.id.lbl_giftwrapCharges)
    TextView lblGiftWrapCharges;
    @InjectView(R.id.lbl_shippingCharges)
    TextView lbl_shippingCharges;
    /**
     * Set by updateUI; onClickCartDetails reads it later, which works because it is assigned
     * during onCreate before any click can arrive.
     */
    private CartOrder mCartOrder;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation, true);
        // Must follow setContentView: the bindings look up views in the layout that call inflates.
        ButterKnife.inject(this);
        final String orderJson = getIntent().getStringExtra("cart_order_json");
        // A missing extra and an empty string are both rejected, so the activity fails at once
        // instead of parsing nothing.
        if (StringUtils.isEmpty(orderJson)) {
            throw new RuntimeException("Order Confirmation data Can't be null");
        }
        updateUI(orderJson);
    }

    private void updateUI(String orderJson) {
        // The order's subtotal and total with tax are used further down without null checks, so
        // the JSON must include both.
        mCartOrder = JsonUtils.fromJson(orderJson, CartOrder.class);
        // The localized message is a format string into which the order code is inserted; the
        // result is rendered as HTML so markup in that string takes effect.
        tvOrderConfirmation.setText(Html.fromHtml(String.format(getString(R.string.message_order_confirmation), mCartOrder.getCode())));
        String strOrderStatus = "<b>" + mCartOrder.getStatusDisplay() + "</b>";
        // Example: status "Placed" gives "<b>Placed</b><br />" followed by the placed-on text, a
        // space and the creation date formatted by DateUtil.
        strOrderStatus += "<br />" + getString(R.string.placed_on_placeholder_text) + " " + DateUtil.getFormattedTalvinorSpecifiedDate(mCartOrder.getCreated());
        tvOrderStatus.setText(Html.fromHtml(strOrderStatus));
        final CartDeliveryAddress address = mCartOrder.getDeliveryAddress();
        if (address != null) {
            tvDeliveryAddress.setText(Html.fromHtml(StringUtil.formatAddress(getApplicationContext(), address)));
        }
        // With no payment info, or payment info without a billing address, the billing line shows
        // the same-as-delivery label instead.
        if (mCartOrder.getPaymentInfo() != null) {
            final CartDeliveryAddress billingAddress = mCartOrder.getPaymentInfo().getBillingAddress();
            if (billingAddress != null) {
                tvBillingAddress.setText(Html.fromHtml(StringUtil.formatAddress(getApplicationContext(), billingAddress)));
            } else {
                tvBillingAddress.setText(R.string.label_same_as_delivery_address);
            }
        } else {
            tvBillingAddress.setText(R.string.label_same_as_delivery_address);
        }
        final CartDeliveryMode deliveryMode = mCartOrder.getDeliveryMode();
        if (deliveryMode != null) {
            final String name = deliveryMode.getName();
            final String desc = deliveryMode.getDescription();
            String mode = "";
            // Examples: name "Standard" and description "3-5 days" give "Standard - 3-5 days";
            // only a name gives just the name; with both null, mode stays "" and a delivery cost,
            // if present, is appended after a leading newline.
            if (name != null || desc != null) {
                if (name != null && desc != null) {
                    mode = name + " - " + desc;
                } else if (name != null) {
                    mode = name;
                } else {
                    mode = desc;
                }
            }

            if (deliveryMode.getDeliveryCost() != null) {
                mode += "\n" + deliveryMode.getDeliveryCost().getFormattedValue();
            }
            tvDeliveryMode.setText(mode);
        }
        tvPaymentDetails.setText(mCartOrder.getPaymentMode());
        tvItemsSubTotal.setText(mCartOrder.getSubTotal().getFormattedValue());
        // Shipping value and label are shown or hidden together, so the label never appears
        // without an amount.
        if (mCartOrder.getDeliveryCost() != null) {
            tvShippingCharges.setVisibility(View.VISIBLE);
            lbl_shippingCharges.setVisibility(View.VISIBLE);
            tvShippingCharges.setText(mCartOrder.getDeliveryCost().getFormattedValue());
        } else {
            tvShippingCharges.setVisibility(View.GONE);
            lbl_shippingCharges.setVisibility(View.GONE);
        }
        setViewOfGiftWrapCharges(mCartOrder);
        final Price codCharges = mCartOrder.getCodCharges();
        // The COD row appears only if a price exists and StringUtil does not count its value as an
        // empty amount.
        if (codCharges != null && !StringUtil.isEmptyAmountValue(codCharges.getValue())) {
            labelCodCharges.setVisibility(View.VISIBLE);
            tvCodCharges.setVisibility(View.VISIBLE);
            tvCodCharges.setText(codCharges.getFormattedValue());
        } else {
            labelCodCharges.setVisibility(View.GONE);
            tvCodCharges.setVisibility(View.GONE);
        }
        tvTotalPriceWithTax.setText(mCartOrder.getTotalPriceWithTax().getFormattedValue());
        final Price discount = mCartOrder.getTotalDiscounts();
        // The savings row follows the same rule as COD charges, so a zero-like or missing discount
        // hides both label and value.
        if (discount != null && !StringUtil.isEmptyAmountValue(discount.getValue())) {
            labelYouSave.setVisibility(View.VISIBLE);
            tvYouSave.setVisibility(View.VISIBLE);
            tvYouSave.setText(discount.getFormattedValue());
        } else {
            labelYouSave.setVisibility(View.GONE);
            tvYouSave.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the gift-wrapped entries rather than reading a charge from the order. Example: three
     * entries, two gift-wrapped, give "Rs. 70". With none, the label and value are hidden.
     */
    private void setViewOfGiftWrapCharges(final CartOrder mCartOrder) {
        int totalGiftWrapEntries = 0;
        for (CartEntry cartEntry : mCartOrder.getEntries()) {
            if (cartEntry.isGiftWrap()) {
                totalGiftWrapEntries++;
            }
        }
        if (totalGiftWrapEntries > 0) {
            lblGiftWrapCharges.setVisibility(View.VISIBLE);
            tvGiftWrapCharges.setVisibility(View.VISIBLE);
            // 35 per gift-wrapped entry
            tvGiftWrapCharges.setText("Rs. " + Integer.toString(totalGiftWrapEntries * 35));
        } else {
            lblGiftWrapCharges.setVisibility(View.GONE);
            tvGiftWrapCharges.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.containerCartDetails)
    public void onClickCartDetails(View view) {
        final Intent intent = new Intent(this, BasketDetailActivity.class);
        // Only the order's entries are passed on, serialized to JSON under the key
        // "basketDetailsOrder" for BasketDetailActivity to read.
        final String jsonBasketDetails = JsonUtils.toJson(mCartOrder.getEntries());
        intent.putExtra("basketDetailsOrder", jsonBasketDetails);
        startActivity(intent);
    }

    @OnClick(R.id.btnGoToHomePage)
    public void onClickContinueShop() {
        launchMainLandingActivity();
    }

    /**
     * Back does not return to earlier checkout screens; it goes to the main screen like the
     * Continue-shopping button.
     */
    @Override
    public void onBackPressed() {
        launchMainLandingActivity();
    }

    private void launchMainLandingActivity() {
        // before launching the main activity close all other activities
        // which are stored on the backstack above it
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task; finish also
        // closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown on this screen.
        return false;
    }
}
