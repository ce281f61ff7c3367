/*
 * Renders wish-list entries as rows with an image, name, prices, a discount label, and add-to-cart
 * and delete controls. Rows are reused through a ViewHolderProduct stored in the view tag, so
 * getView resets every view property that varies by item. Before its listing image and thumbnail
 * are read, each product is populated. Prices switch between a struck-through original plus a
 * discounted price and a single price, depending on the percentage discount. Clicks go to the
 * OnEditWishListProductListener given at construction: add-to-cart sends the product code, and
 * delete sends the row position.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnEditWishListProductListener;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.List;

public class WishListAdapter extends ArrayAdapter {
    Context mContext;
    private LayoutInflater mLayoutInflater;
    List<CartEntry> items;
    private OnEditWishListProductListener mListener;
    /**
     * The format string is read once from resources and applied to each row's discount value in
     * getView.
     */
    private String percantageFormatter;

    public WishListAdapter(Context context, List<CartEntry> items, OnEditWishListProductListener cartProductListener) {
        super(context, R.layout.wish_list_row, items);
        mContext = context;
        this.items = items;
        this.mListener = cartProductListener;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        percantageFormatter = context.getResources().getString(R.string.formatter_perc_off);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderProduct viewHolderProduct;
        // Only a brand-new row inflates the layout and looks up its views; a recycled row gets the
        // same view references back from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.wish_list_row, parent, false);
            viewHolderProduct = new ViewHolderProduct();
            viewHolderProduct.tvProductTitle = (TextView) convertView.findViewById(R.id.tvProductName);
            viewHolderProduct.tvProductPrice = (TextView) convertView.findViewById(R.id.lbl_price);
            viewHolderProduct.tvDiscountedPrice = (TextView) convertView.findViewById(R.id.product_price);
            viewHolderProduct.tvPercentageDiscount = (TextView) convertView.findViewById(R.id.lbl_percentage_discount);
            viewHolderProduct.tvAddToCart = (Button) convertView.findViewById(R.id.tvAddToCart);
            viewHolderProduct.ivProduct = (ImageView) convertView.findViewById(R.id.productImage);
            viewHolderProduct.ivDelete = (ImageView) convertView.findViewById(R.id.deleteProduct);
            convertView.setTag(viewHolderProduct);
        } else
            viewHolderProduct = (ViewHolderProduct) convertView.getTag();
        // The entry's product is populated for listing and thumbnail on every bind, before
        // getProductListing and getThumbnail are read for the image URL.
        final CartEntry cartEntry = items.get(position);
        Product product = cartEntry.getProduct();
        product.populateProductListing();
        product.populateThumnail();
        viewHolderProduct.tvProductTitle.setText(product.getName());
        // A null price shows as empty text; the same null guard is used for every price below.
        viewHolderProduct.tvProductPrice.setText(product.getPrice() == null?"":product.getPrice().getFormattedValue());
        // A discount above zero shows the original price struck through, the discounted price and
        // the percentage label; zero or a negative value takes the single-price branch.
        if (product.getPercentageDiscount() > 0) {
            viewHolderProduct.tvPercentageDiscount.setVisibility(View.VISIBLE);
            viewHolderProduct.tvProductPrice.setVisibility(View.VISIBLE);
            // OR-ing in the strike-through flag keeps whatever paint flags the text view already
            // had.
            viewHolderProduct.tvProductPrice.setPaintFlags(viewHolderProduct.tvProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolderProduct.tvProductPrice.setText(product.getPrice() == null?"":product.getPrice().getFormattedValue());
            viewHolderProduct.tvDiscountedPrice.setText(product.getDiscountedPrice() == null?"":product.getDiscountedPrice().getFormattedValue());
            // Every "(" and ")" in the formatted output is removed, so only the text between or
            // around them is shown.
            viewHolderProduct.tvPercentageDiscount
                    .setText((String.format(percantageFormatter, product.getPercentageDiscount())).replaceAll("[()]", ""));
        } else {

            // With no discount, the original-price view and the label are hidden and the regular
            // price goes into the discounted-price view, so that view holds the current price in
            // both branches.
            viewHolderProduct.tvProductPrice.setVisibility(View.GONE);
            viewHolderProduct.tvPercentageDiscount.setVisibility(View.GONE);
            viewHolderProduct.tvDiscountedPrice.setText(product.getPrice() == null?"": product.getPrice().getFormattedValue());
        }
        // A non-empty listing URL is preferred, and the thumbnail is used otherwise; when both are
        // null or empty, the no-image drawable is shown instead of calling Picasso. Loaded images
        // are resized to 200 by 200 and center-cropped.
        String url = product.getProductListing() != null && product.getProductListing().length() > 0 ? product.getProductListing() : product.getThumbnail();
        if (url != null && url.length() > 0) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.product_cell_placeholder)
                    .resize(200, 200).centerCrop().into(viewHolderProduct.ivProduct);
        } else {
            viewHolderProduct.ivProduct.setImageResource(R.drawable.no_image_thumnail);
        }
        // Both branches set the enabled state and the listener, so a recycled row never keeps the
        // add-to-cart handler of the product it showed before.
        if(product.getPurchasable()){
            viewHolderProduct.tvAddToCart.setEnabled(true);
            viewHolderProduct.tvAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product code is read from the entry when the button is clicked, not when
                    // the row is bound; with no listener set, the click is ignored.
                    if (mListener != null)
                        mListener.onAddToCartProduct(cartEntry.getProduct().getCode());
                }
            });
        }else{
            viewHolderProduct.tvAddToCart.setEnabled(false);
            viewHolderProduct.tvAddToCart.setOnClickListener(null);
        }
        // A new delete listener is attached on each bind and captures this call's position, so a
        // recycled row reports the position it now shows.
        viewHolderProduct.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onDeleteCartProduct(position);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from the same items list that getView indexes and that was passed to the
        // ArrayAdapter base.
        return items.size();
    }

    class ViewHolderProduct {
        TextView tvProductTitle;
        TextView tvProductPrice;
        TextView tvDiscountedPrice;
        TextView tvPercentageDiscount;
        Button tvAddToCart;
        ImageView ivProduct;
        ImageView ivDelete;
    }
}
