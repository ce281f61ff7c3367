/*
 * Shows one order's details on a single vertical screen built at runtime. onCreate parses the
 * order from the "cart_order_json" intent extra. initializeViews inflates a header, one row per
 * delivered entry and a footer into rootLinear. updateUI then fills the header and footer text and
 * appends the cancelled and returned sections. Because updateUI adds views after initializeViews
 * has finished, those two sections end up below the footer. The header button opens the
 * cancel-or-return screen for a result, and a successful result closes this screen.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CancelledOrderEntries;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartOrder;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.ConsignmentData;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.RefundOrderEntries;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.utility.DateUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An activity containing history of all delivery entries, cancelled order
 * entries, refunded order entries.
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * The order behind the whole screen, parsed once in onCreate; every builder below reads it, so
     * it must be set before initializeViews runs.
     */
    private CartOrder cartOrder;
    private static final String TAG = OrderDetailsActivity.class.getName();
    /**
     * Request code for the cancel-or-return screen; onActivityResult closes this screen only when
     * a result with this code comes back RESULT_OK.
     */
    private static final int REQUEST_CANCEL_RETURN_ORDER = 111;
    private ListView mLvOrder;
    private LinearLayout mListHeaderView;
    /**
     * The row view fields from here down to tvReturnStatus are reassigned each time a row is
     * built, so after layout they refer to the views of the last delivered, cancelled or returned
     * row.
     */
    private TextView tvProductQuantity;
    private TextView tvProductItemPrice;
    private TextView tvProductTotalPrice;
    private ImageView ivProduct;
    private TextView tvProductTitle;
    private LinearLayout rootLinear;
    private ImageView cancelProductImage;
    private ImageView returnProductImage;
    private LayoutInflater inflater;
    private TextView tvLSPProvider;
    private TextView tvTrackingId;
    private TextView tvCancelQuantity;
    private TextView tvReturnQuantity;
    private TextView tvProductInfo;
    private TextView tvCancelReason;
    private TextView tvCancelStatus;
    private TextView tvReturnProductInfo;
    private TextView tvReturnReason;
    private TextView tvReturnStatus;

    private TextView tvCodCharges;
    private ListView cancelListItems;
    private TextView txtOrderDate;
    private TextView txtOrderNo;
    private TextView txtStatus;
    Button btnCancelReturn;

    private TextView tvDeliverAddress;
    private TextView tvDeliveryMode;
    private TextView tvBillingAddress;
    private TextView tvPaymentDetails;
    private TextView tvSubTotal;
    private TextView tvDeliveryCharges;
    private TextView tvSavings;
    private TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // The order arrives as JSON text and is parsed first, because addAllDeliveryItems, called
        // from initializeViews, reads cartOrder.
        String details = getIntent().getStringExtra("cart_order_json");
        cartOrder = JsonUtils.fromJson(details, CartOrder.class);

        // initializeViews must run before updateUI: updateUI writes into the TextViews it looks up
        // and appends sections after the footer it adds.
        initializeViews();
        updateUI();
    }

    private void initializeViews() {
        rootLinear = (LinearLayout) findViewById(R.id.my_root);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header and footer are inflated with no parent and added to rootLinear by hand, so their
        // place on screen is set by the order of the addView calls.
        mListHeaderView = (LinearLayout) inflater.inflate(R.layout.order_detail_header_view, null);
        txtOrderDate = (TextView) mListHeaderView.findViewById(R.id.order_date);
        txtOrderNo = (TextView) mListHeaderView.findViewById(R.id.order_number);
        txtStatus = (TextView) mListHeaderView.findViewById(R.id.order_status);
        btnCancelReturn= (Button) mListHeaderView.findViewById(R.id.btnCancelReturn);
        btnCancelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, ActivityOrderCancelReturn.class);
                // The button is visible only when the order is cancelable or returnable, so false
                // here tells the next screen that the request is a return.
                intent.putExtra("is_cancel_order", cartOrder.isCancelable());
                intent.putExtra("order_id", cartOrder.getCode());
                startActivityForResult(intent, REQUEST_CANCEL_RETURN_ORDER);
            }
        });

        // The footer holds the delivery, billing, payment and price lines that updateUI fills.
        LinearLayout mListFooterView = (LinearLayout) inflater.inflate(R.layout.order_detail_footer_view, null);
        tvDeliverAddress = (TextView) mListFooterView.findViewById(R.id.tvDeliveryAddress);
        tvDeliveryMode = (TextView) mListFooterView.findViewById(R.id.tvDeliveryMode);
        tvBillingAddress = (TextView) mListFooterView.findViewById(R.id.tvBillingAddress);
        tvPaymentDetails = (TextView) mListFooterView.findViewById(R.id.tvPaymentDetails);
        tvSubTotal = (TextView) mListFooterView.findViewById(R.id.subTotal);
        tvDeliveryCharges = (TextView) mListFooterView.findViewById(R.id.deliveryCharges);
        tvCodCharges = (TextView) mListFooterView.findViewById(R.id.codCharges);
        tvSavings = (TextView) mListFooterView.findViewById(R.id.savings);
        tvTotal = (TextView) mListFooterView.findViewById(R.id.total);

        rootLinear.setOrientation(LinearLayout.VERTICAL);

        // The order of additions sets the layout: header, then delivered rows, then footer;
        // updateUI later appends the cancelled and returned sections after the footer.
        rootLinear.addView(mListHeaderView);

        addAllDeliveryItems();
        rootLinear.addView(mListFooterView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is passed on to the base class.
        if(requestCode == REQUEST_CANCEL_RETURN_ORDER && resultCode == Activity.RESULT_OK){
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateUI() {
        txtOrderNo.setText(String.format(getString(R.string.label_order_no), cartOrder.getCode()));
        // The created date is formatted by DateUtil before it goes into the placed-on label.
        String formattedDate = DateUtil.getFormattedDate(cartOrder.getCreated());
        txtOrderDate.setText(String.format(getString(R.string.label_placed_on), formattedDate));
        txtStatus.setText(String.format(getString(R.string.message_order_details,
                cartOrder.getStatusDisplay())));
        // Cancel takes precedence over return, so an order that is both shows only the cancel
        // label; an order that is neither has the button removed from the layout.
        if(cartOrder.isCancelable()){
            btnCancelReturn.setText(R.string.btn_label_cancel_order);
        } else if(cartOrder.isReturnable()){
            btnCancelReturn.setText(R.string.btn_label_return_order);
        } else {
            btnCancelReturn.setVisibility(View.GONE);
        }

        // Each optional price line is hidden when its Price is absent; the total below has no such
        // check and is always written.
        if (cartOrder.getSubTotal() != null) {
            tvSubTotal.setText(String.format(getString(R.string.formatter_subTotal),
                    cartOrder.getSubTotal().getFormattedValue()));
        } else {
            tvSubTotal.setVisibility(View.GONE);
        }

        if (cartOrder.getDeliveryCost() != null) {
            tvDeliveryCharges.setText(String.format(getString(R.string.formatter_shipping_charges),
                    cartOrder.getDeliveryCost().getFormattedValue()));
        } else {
            tvDeliveryCharges.setVisibility(View.GONE);
        }

        if (cartOrder.getCodCharges() != null) {
            tvCodCharges.setText(String.format(getString(R.string.formatter_cod_charges),
                    cartOrder.getCodCharges().getFormattedValue()));
        } else {
            tvCodCharges.setVisibility(View.GONE);
        }

        tvTotal.setText(String.format(getString(R.string.formatter_Total),
                cartOrder.getTotalPriceWithTax().getFormattedValue()));

        Price discount = cartOrder.getTotalDiscounts();

        // Savings show only when a discount exists and StringUtil.isEmptyAmountValue rejects its
        // value; otherwise the line is hidden.
        if(discount != null && !StringUtil.isEmptyAmountValue(discount.getValue())) {
            tvSavings.setText(String.format(getString(R.string.formatter_you_save),
                                                discount.getFormattedValue()));
        } else {
            tvSavings.setVisibility(View.GONE);
        }
        tvDeliverAddress.setText(Html.fromHtml(StringUtil.formatMiniAddress(cartOrder.getDeliveryAddress())));
        String description = cartOrder.getDeliveryMode().getDescription();
        // A non-empty description goes on its own line after the mode name, so name "Standard"
        // with description "3-5 days" renders as two lines; an empty description adds nothing.
        description = StringUtils.isEmpty(description) ? "" : "<br/>" + cartOrder.getDeliveryMode().getDescription();
        tvDeliveryMode.setText(Html.fromHtml(cartOrder.getDeliveryMode().getName() + description));
        // Without payment info or a billing address, the billing line repeats the delivery
        // address.
        if(cartOrder.getPaymentInfo() != null && cartOrder.getPaymentInfo().getBillingAddress() != null) {
            tvBillingAddress.setText(Html.fromHtml(StringUtil.formatMiniAddress(cartOrder.getPaymentInfo().getBillingAddress())));
        } else {
            tvBillingAddress.setText(Html.fromHtml(StringUtil.formatMiniAddress(cartOrder.getDeliveryAddress())));
        }

        // The payment line shows the order's payment mode text as it is.
        tvPaymentDetails.setText(cartOrder.getPaymentMode());

        // The cancelled header and rows are added only when the list has entries; a null or empty
        // list leaves no section at all.
        if(cartOrder.getCancelledOrderEntries() != null && cartOrder.getCancelledOrderEntries().size() > 0) {
            LinearLayout mCanceledHeader = (LinearLayout) inflater.inflate(R.layout.canceled_header, null);
            rootLinear.addView(mCanceledHeader);
            for (CancelledOrderEntries orderEntries : cartOrder.getCancelledOrderEntries()) {
                addCancelledItem(orderEntries);
            }
        }

        // Refunds follow the same rule, and because this runs second their section is appended
        // after the cancelled one.
        if(cartOrder.getRefundOrderEntries() != null && cartOrder.getRefundOrderEntries().size() > 0) {
            LinearLayout returnHeader = (LinearLayout) inflater.inflate(R.layout.returned_header, null);
            rootLinear.addView(returnHeader);
            for (RefundOrderEntries refundOrderEntry : cartOrder.getRefundOrderEntries()) {
                addReturnedItem(refundOrderEntry);
            }
        }
    }

    private void addAllDeliveryItems() {

        if (cartOrder.getEntries() != null && cartOrder.getEntries().size() > 0) {
            // Unlike the other section headers, this one belongs to the activity layout and is
            // only made visible here; with no entries it keeps its layout visibility.
            LinearLayout mDeliverHeader = (LinearLayout) findViewById(R.id.delivery_items_header);
            mDeliverHeader.setVisibility(View.VISIBLE);
            for (CartEntry entry : cartOrder.getEntries()) {
                addDeliveryItems(entry);
            }
        }
    }

    private void addDeliveryItems(CartEntry entry) {

        // One row layout is inflated per cart entry and appended to rootLinear at the end of this
        // method.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.order_detail_row, null);

        Product product = entry.getProduct();

        // These two calls run before getProductListing and getThumbnail are read further down to
        // choose the image URL.
        product.populateProductListing();
        product.populateThumnail();

        tvLSPProvider = (TextView) relativeLayout.findViewById(R.id.lsp_provider);
        tvTrackingId = (TextView) relativeLayout.findViewById(R.id.tracking_id);
        tvProductTitle = (TextView) relativeLayout.findViewById(R.id.productName);
        tvProductItemPrice = (TextView) relativeLayout.findViewById(R.id.productPrice);
        tvProductTotalPrice = (TextView) relativeLayout.findViewById(R.id.productTotalPrice);
        ivProduct = (ImageView) relativeLayout.findViewById(R.id.productImage);
        tvProductQuantity = (TextView) relativeLayout.findViewById(R.id.productQuantity);

        List<ConsignmentData> list = cartOrder.getConsignments();
        // Only the first consignment of the order is used, and it is shown alike on every
        // delivered row; with no consignments the tracking and provider views keep their layout
        // text.
        if (list.size() > 0) {
            ConsignmentData consignmentData = list.get(0);

            // Both lines are cleared first; the provider line is then hidden when the provider is
            // null, while the tracking line is written whenever a consignment exists.
            tvTrackingId.setText("");
            tvLSPProvider.setText("");

            if (consignmentData != null) {
                String strLspProvider = consignmentData.getLspProvider();
                if (strLspProvider != null) {
                    tvLSPProvider.setVisibility(View.VISIBLE);
                    tvLSPProvider.setText(getString(R.string.lsp_provider) + strLspProvider);
                } else {
                    tvLSPProvider.setVisibility(View.GONE);
                }
                tvTrackingId.setText(getString(R.string.tracking_id) + consignmentData.getTrackingID());
            }
        }

        tvProductTitle.setText(entry.getProduct().getName());
        tvProductItemPrice.setText("Item Price : " + entry.getBasePrice().getFormattedValue());
        tvProductTotalPrice.setText("Total : " + entry.getTotalPrice().getFormattedValue());

        // A null quantity hides the line instead of showing "Quantity : null".
        if(entry.getQuantity() != null) {
            tvProductQuantity.setVisibility(View.VISIBLE);
            tvProductQuantity.setText(String.valueOf("Quantity : " + entry.getQuantity()));
        } else {
            tvProductQuantity.setVisibility(View.GONE);
        }

        String url = product.getProductListing();
        if (url == null) {
            url = product.getThumbnail();
        }

        // The image (listing, else thumbnail) loads asynchronously with a placeholder; with
        // neither a fixed no-image drawable is used.
        if (url != null) {
            Picasso.with(getApplicationContext()).load(url)
                    .placeholder(R.drawable.product_cell_placeholder).into(ivProduct);
        } else {
            ivProduct.setImageResource(R.drawable.no_image_thumnail);
        }

        rootLinear.addView(relativeLayout);
    }

    private void addCancelledItem(CancelledOrderEntries orderEntries) {

        // Cancelled entries always show the fixed no-image drawable rather than a loaded product
        // image.
        RelativeLayout cancelLayout = (RelativeLayout) inflater.inflate(R.layout.cancel_detail_row, null);

        tvProductInfo = (TextView) cancelLayout.findViewById(R.id.productInfo);
        tvCancelReason = (TextView) cancelLayout.findViewById(R.id.cancelReason);
        tvCancelStatus = (TextView) cancelLayout.findViewById(R.id.cancelstatus);

        cancelProductImage = (ImageView) cancelLayout.findViewById(R.id.cancelImage);
        tvCancelQuantity = (TextView) cancelLayout.findViewById(R.id.cancelQty);

        tvProductInfo.setText(orderEntries.getProductInfo());
        tvCancelReason.setText("Reason : " + orderEntries.getReason());
        tvCancelStatus.setText("Status : " + orderEntries.getStatus());

        // As with delivered rows, a null quantity hides the quantity line.
        if(orderEntries.getQuantity() != null) {
            tvCancelQuantity.setVisibility(View.VISIBLE);
            tvCancelQuantity.setText(String.valueOf("Quantity : " + orderEntries.getQuantity()));
        } else {
            tvCancelQuantity.setVisibility(View.GONE);
            tvCancelQuantity.setText(String.valueOf("Quantity : " + orderEntries.getQuantity()));
        }

        cancelProductImage.setImageResource(R.drawable.no_image_thumnail);

        rootLinear.addView(cancelLayout);
    }

    private void addReturnedItem(RefundOrderEntries refundOrderEntry) {

        RelativeLayout returnLayout = (RelativeLayout) inflater.inflate(R.layout.return_detail_row, null);

        tvReturnProductInfo = (TextView) returnLayout.findViewById(R.id.returnProductInfo);
        tvReturnReason = (TextView) returnLayout.findViewById(R.id.returnReason);
        tvReturnStatus = (TextView) returnLayout.findViewById(R.id.returnStatus);

        returnProductImage = (ImageView) returnLayout.findViewById(R.id.returnImage);
        tvReturnQuantity = (TextView) returnLayout.findViewById(R.id.returnQty);

        tvReturnProductInfo.setText(refundOrderEntry.getProductInfo());
        tvReturnReason.setText("Reason : " + refundOrderEntry.getReason());
        tvReturnStatus.setText("Status : " + refundOrderEntry.getStatus());
        // Unlike cancelled rows, returned rows never hide the quantity line.
        tvReturnQuantity.setText(String.valueOf("Quantity : " + refundOrderEntry.getQuantity()));
        returnProductImage.setImageResource(R.drawable.no_image_thumnail);

        rootLinear.addView(returnLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the screen; other items do nothing.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Always return true since we handle all the onOptionItemSelected event
        return true;
    }
}
