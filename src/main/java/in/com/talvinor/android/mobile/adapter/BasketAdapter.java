/*
 * Binds cart entries to rows in one of two layouts: updateable entries use basket_row, all others
 * use cart_row_disabled. getItemViewType picks the type from getUpdateable, and getViewTypeCount
 * reports two so the list only recycles a row into an entry of the same type. getView fills title,
 * price, quantity, style, size and a Picasso thumbnail, reading entries from mListCartEntry, which
 * getCount also uses and setData replaces. The fields mCartEntry, mProduct, isUpdatable, url,
 * styleName and size are reused scratch state holding values from the most recent getView call.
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
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOption;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOptionVariant;

import java.util.List;

public class BasketAdapter extends ArrayAdapter<CartEntry> {
    /**
     * Must equal the number of distinct values getItemViewType can return; the list view sizes its
     * recycled-view pools from it.
     */
    private static final int VIEWTYPE_COUNT = 2;

    private static final int VIEWTYPE_PRODUCT = 0;
    private static final int VIEWTYPE_PROMOTION_PRODUCT = 1;
    private final Context mContext;
    /**
     * Starts as the list given to ArrayAdapter; after setData it is a different list that only
     * this class reads, while ArrayAdapter methods such as getItem still see the original.
     */
    private List<CartEntry> mListCartEntry;
    private CartEntry mCartEntry;
    private Product mProduct;
    private boolean isUpdatable;
    private LayoutInflater mLayoutInflater;
    private List<CartEntry> data;

    public BasketAdapter(Context context, List<CartEntry> values) {
        super(context, R.layout.cart_row, values);
        this.mContext = context;
        mListCartEntry = values;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private String url;

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Counts mListCartEntry rather than ArrayAdapter's own list, so a list passed to setData
        // decides how many rows appear.
        return mListCartEntry.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object cartItem = mListCartEntry.get(position);
        // The instanceof test fails only for a null element, which then gets the superclass type.
        if (cartItem instanceof CartEntry) {
            // Example: an entry whose getUpdateable is false becomes type 1 and is drawn with the
            // disabled layout.
            if (((CartEntry) cartItem).getUpdateable())
                return VIEWTYPE_PRODUCT;
            else
                return VIEWTYPE_PROMOTION_PRODUCT;
        }
        return super.getItemViewType(position);
    }
    String styleName;
    String size;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        final int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        // Both layouts must provide the same view ids, since one ViewHolder lookup serves either
        // type.
        if (convertView == null) {
            switch (viewType) {
                case VIEWTYPE_PROMOTION_PRODUCT:
                    rowView = convertView = mLayoutInflater.inflate(R.layout.cart_row_disabled, parent, false);
                    break;
                default:
                    rowView = convertView = mLayoutInflater.inflate(R.layout.basket_row, parent, false);
                    break;
            }
            viewHolder = new ViewHolder();
            viewHolder.tvProductTitle = (TextView) rowView.findViewById(R.id.lbl_product_title);
            viewHolder.tvProductPrice = (TextView) rowView.findViewById(R.id.lbl_price);
            viewHolder.tvProductQuantity = (TextView) rowView.findViewById(R.id.lbl_quantity);
            viewHolder.tvProductStyle =(TextView)rowView.findViewById(R.id.lbl_style);
            viewHolder.tvProductSize =(TextView)rowView.findViewById(R.id.lbl_size);
            viewHolder.ivProduct = (ImageView) rowView.findViewById(R.id.img_product);
            convertView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        mCartEntry = mListCartEntry.get(position);
        isUpdatable = mCartEntry.getUpdateable();
        mProduct = mCartEntry.getProduct();

        if (mProduct != null) {
            if (mCartEntry.getProduct()!=null){
                // Style and size come from the base option with variant type
                // "TalvinorSizeVariantProduct", read from its "style" and "size" qualifiers. They
                // start empty, so a recycled row does not keep the previous row's values.
                viewHolder.tvProductStyle.setText("");
                viewHolder.tvProductSize.setText("");
                // Every base option is scanned, and a later matching qualifier overwrites the text
                // set by an earlier one. Example: qualifiers style=Navy and size=M give "Style :
                // Navy" and "Size : M"; an option with no selected variant leaves both blank.
                for (ProductOption p : mCartEntry.getProduct().getBaseOptions()) {
                    if (p.getVariantType().equals("TalvinorSizeVariantProduct")){
                        if (p.getSelected()!=null) {
                            for (ProductOptionVariant optionVariant: p.getSelected().getVariantOptionQualifiers()) {
                                // Qualifiers with no name are skipped before the string
                                // comparison.
                                if (optionVariant.getQualifier()!=null) {
                                    if (optionVariant.getQualifier().equals("style")) {
                                        styleName = optionVariant.getValue();
                                        viewHolder.tvProductStyle.setText("Style : "+styleName);
                                    }
                                }
                                if (optionVariant.getQualifier()!=null) {
                                    if (optionVariant.getQualifier().equals("size")) {
                                        size = optionVariant.getValue();
                                        viewHolder.tvProductSize.setText("Size : "+size);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (mProduct.getName() != null)
                viewHolder.tvProductTitle.setText(mProduct.getName());
            url = mProduct.getThumbnail();
            // A thumbnail URL counts only when it is non-null and non-empty; Picasso then shows
            // the placeholder while loading and no_image on failure, with the fade-in turned off.
            if (url != null && url.length() > 0) {
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.product_cell_placeholder)
                        .error(R.drawable.no_image)
                        .noFade().into(viewHolder.ivProduct);
            } else {
                // A recycled row drops the last product's image and any load still on its way.
                Picasso.with(mContext).cancelRequest(viewHolder.ivProduct);
                viewHolder.ivProduct.setImageDrawable(null);
                viewHolder.ivProduct.setBackgroundResource(R.drawable.no_image_thumnail);
            }
            // Price text is the entry's total price as its formatted value string.
            if (mCartEntry.getTotalPrice() != null)
                viewHolder.tvProductPrice.setText(mCartEntry.getTotalPrice()
                        .getFormattedValue());
            if (mCartEntry.getQuantity() != null)
                viewHolder.tvProductQuantity.setText("Quantity : "+mCartEntry.getQuantity());
        }
        return rowView;
    }

    /**
     * Replaces the list that getCount and getView read but does not notify observers; the list
     * view shows the new rows only after notifyDataSetChanged runs.
     */
    public void setData(List<CartEntry> data) {
        mListCartEntry = data;
    }
    public List<CartEntry> getData() {
        return data;
    }

    /**
     * Cached child views of one row; tvProductStyle and tvProductSize are looked up in both
     * layouts.
     */
    class ViewHolder {
        TextView tvProductTitle;
        TextView tvProductPrice;
        TextView tvProductQuantity;
        ImageView ivProduct;
        TextView tvProductStyle;
        TextView tvProductSize;
    }
}
