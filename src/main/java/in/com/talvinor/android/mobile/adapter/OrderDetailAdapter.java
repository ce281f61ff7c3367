/*
 * Lists the entries of an order, one row per cart entry, showing the product name, item price,
 * line total, quantity and a product image. getView reuses recycled rows through a
 * ViewHolderProduct stored in the row's tag. The image URL comes from the product's listing image
 * and falls back to its thumbnail.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.List;

public class OrderDetailAdapter extends ArrayAdapter<CartEntry>  {

    /**
     * This is the same list the superclass is given. getCount and getView read this field
     * directly.
     */
    List<CartEntry> items;
    Context context;
    private LayoutInflater mLayoutInflater;

    public OrderDetailAdapter(Context context,List<CartEntry> items)
    {
        super(context, R.layout.order_detail_row, items);
        this.items = items;
        this.context = context;
        // Fetched as a system service from the context, which gives the same inflater as
        // LayoutInflater.from(context).
        mLayoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderProduct viewHolderProduct;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.order_detail_row, parent,false);

            viewHolderProduct = new ViewHolderProduct();
            viewHolderProduct.tvProductTitle = (TextView) convertView.findViewById(R.id.productName);
            viewHolderProduct.tvProductItemPrice = (TextView) convertView.findViewById(R.id.productPrice);
            viewHolderProduct.tvProductTotalPrice = (TextView) convertView.findViewById(R.id.productTotalPrice);
            viewHolderProduct.ivProduct = (ImageView) convertView.findViewById(R.id.productImage);
            viewHolderProduct.tvProductQuantity = (TextView)convertView.findViewById(R.id.productQuantity);
            convertView.setTag(viewHolderProduct);

        }else {
            viewHolderProduct = (ViewHolderProduct) convertView.getTag();
        }

        CartEntry cartEntry = items.get(position);
        Product product = cartEntry.getProduct();
        // Both populate calls run on every bind, and they run before the getters that read the
        // listing and thumbnail URLs.
        product.populateThumnail();

        product.populateProductListing();
        String url = product.getProductListing();
        // A null listing URL falls back to the thumbnail. If both are null, the no_image_thumnail
        // drawable is shown below.
        if(null == url){
            url = product.getThumbnail();
        }

        viewHolderProduct.tvProductTitle.setText(cartEntry.getProduct().getName());
        viewHolderProduct.tvProductItemPrice.setText("Item Price : "+cartEntry.getBasePrice().getFormattedValue());
        viewHolderProduct.tvProductTotalPrice.setText("Total : "+cartEntry.getTotalPrice().getFormattedValue());
        // Each label is a fixed English prefix followed by the value; for example, a quantity of 3
        // shows "Quantity : 3".
        viewHolderProduct.tvProductQuantity.setText(String.valueOf("Quantity : "+cartEntry.getQuantity()));
		// The listing URL, else the thumbnail, loads when there is one. The image is resized to
		// 200x200 and center-cropped.
		if (url != null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.product_cell_placeholder)
                    .resize(200, 200)
                    .centerCrop()
                    .into(viewHolderProduct.ivProduct);
		}
		else {
				viewHolderProduct.ivProduct.setImageResource(R.drawable.no_image_thumnail);
		}

        return convertView;

    }

    /**
     * Counts this adapter's own list field rather than asking the superclass.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    class ViewHolderProduct {
        TextView tvProductTitle;
        TextView tvProductItemPrice;
        TextView tvProductTotalPrice;
        ImageView ivProduct;
        TextView tvProductQuantity;
    }
}
