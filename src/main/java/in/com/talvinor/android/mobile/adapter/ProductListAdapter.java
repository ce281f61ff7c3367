/*
 * Backs a list with a mixed list of Product, Category and DidYouMean objects, plus an optional
 * loading footer after the last item. getItemViewType maps each position to one of four row kinds.
 * getView inflates the layout for that kind only when no recycled view is given, keeps its child
 * views in a holder stored as the view's tag, and then fills the row from the list item.
 * showFooter only flips a flag that getCount and getItemViewType read, so the list sees the footer
 * only after its data change is notified.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.DidYouMean;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<Object> {
    /**
     * The list uses these values as indices for recycling views, so they must stay within 0 to
     * VIEWTYPE_COUNT - 1.
     */
    private static final int VIEWTYPE_FOOTER = 0;
    private static final int VIEWTYPE_PRODUCT = 1;
    private static final int VIEWTYPE_CATEGORY = 2;
    private static final int VIEWTYPE_DIDYOUMEAN = 3;
    private static final int VIEWTYPE_COUNT = 4;

    private final Context context;
    private final List<Object> objects;
    private Resources mRes;
    private boolean showFooter;
    private LayoutInflater mLayoutInflater;
    /**
     * Read once from resources and passed to String.format for every discounted product row.
     */
    private String percantageFormatter;

    public ProductListAdapter(Context context, List<Object> values) {
        super(context, R.layout.product_row, values);
        this.context = context;
        objects = values;
        mRes = context.getResources();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        percantageFormatter = context.getResources().getString(R.string.formatter_perc_off);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test has to come first: with 10 items and the footer shown, getCount is 11
        // and position 10 is one past the end of objects, so objects.get(10) would throw. An item
        // of any other class falls through to the base type, which is 0, the same value as
        // VIEWTYPE_FOOTER.
        return ((showFooter && position==getCount()-1) ? VIEWTYPE_FOOTER : (
                (objects.get(position) instanceof Product)? VIEWTYPE_PRODUCT : (
                        (objects.get(position) instanceof Category)? VIEWTYPE_CATEGORY : (
                                (objects.get(position) instanceof DidYouMean)? VIEWTYPE_DIDYOUMEAN : super.getItemViewType(position)))));
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount declares four types, a recycled convertView always comes from a
        // row of this same type, so the tag casts below match.
        int type = getItemViewType(position);

        ViewHolderProduct viewHolderProduct;
        ViewHolderCategory viewHolderCategory;
        ViewHolderDidYouMean viewHolderDidYouMean;
        ViewHolderFooter viewHolderFooter;
        Product product;
        Category category;
        DidYouMean didyoumean;

        switch (type) {
            case VIEWTYPE_FOOTER:
                if (convertView == null) {
                    // Passing parent with attachToRoot false applies the parent's layout params
                    // without adding the row, which the list adds itself.
                    convertView = mLayoutInflater.inflate(R.layout.footer_view, parent, false);

                    viewHolderFooter = new ViewHolderFooter();

                    viewHolderFooter.tvFooter = (TextView) convertView.findViewById(R.id.footer_view);
                    convertView.setTag(viewHolderFooter);
                } else {
                    viewHolderFooter = (ViewHolderFooter) convertView
                            .getTag();
                }
                //make your adjustments to your row view here. But make no API calls.
                viewHolderFooter.tvFooter.setText(R.string.loading_message);
                break;

            case VIEWTYPE_PRODUCT:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.product_row, parent, false);

                    viewHolderProduct = new ViewHolderProduct();

                    viewHolderProduct.ivProduct = (ImageView) convertView.findViewById(R.id.img_product);
                    viewHolderProduct.ivOffer = (ImageView) convertView.findViewById(R.id.offer_icon);
                    viewHolderProduct.tvName = (TextView) convertView.findViewById(R.id.lbl_product_title);
                    viewHolderProduct.tvPrice = (TextView) convertView.findViewById(R.id.lbl_price);
                    viewHolderProduct.tvDiscountedPrice = (TextView) convertView.findViewById(R.id.lbl_discountedPrice);
                    viewHolderProduct.tvPercentageDiscount = (TextView) convertView.findViewById(R.id.lbl_percentage_discount);

                    convertView.setTag(viewHolderProduct);
                } else {
                    viewHolderProduct = (ViewHolderProduct) convertView
                            .getTag();
                }

                //make your adjustments to your row view here. But make no API calls.
                product = (Product) objects.get(position);

                viewHolderProduct.tvName.setText(product.getName());

                // Set on every bind because a recycled row keeps whatever state its image view
                // had.
                viewHolderProduct.ivProduct.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Picasso shows the placeholder while loading and the no-image drawable if the
                // load fails. A null or empty URL skips the load.
                String url = product.getThumbnail();
                if (url != null && url.length() > 0) {
                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.product_cell_placeholder)
                            .error(R.drawable.no_image_thumnail)
                            .noFade()
                            .into(viewHolderProduct.ivProduct);

                } else {
                    // A load still on its way for a recycled row is dropped.
                    Picasso.with(context).cancelRequest(viewHolderProduct.ivProduct);
                    viewHolderProduct.ivProduct.setImageResource(R.drawable.no_image_thumnail);
                }

                // A null promotion list counts as empty, so the offer icon shows only when at
                // least one promotion exists.
                if(product.getPotentialPromotions() == null || product.getPotentialPromotions().isEmpty()){
                    viewHolderProduct.ivOffer.setVisibility(View.GONE);
                } else {
                    viewHolderProduct.ivOffer.setVisibility(View.VISIBLE);
                }
                // With a discount, the original price is struck through and the discounted price
                // and the percentage label are shown. Without one, the original price goes into
                // the discounted-price view and the other two views are hidden. A null price gives
                // empty text.
                if (product.getPercentageDiscount() > 0) {
                    viewHolderProduct.tvPercentageDiscount.setVisibility(View.VISIBLE);
                    viewHolderProduct.tvPrice.setVisibility(View.VISIBLE);
                    viewHolderProduct.tvPrice.setPaintFlags(viewHolderProduct.tvPrice.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

                    viewHolderProduct.tvPrice.setText(product.getPrice() == null ? "" : product.getPrice().getFormattedValue());
                    viewHolderProduct.tvDiscountedPrice.setText(product.getDiscountedPrice() == null ? "" : product.getDiscountedPrice().getFormattedValue());
                    // The resource string must contain a format specifier that matches the type of
                    // the value getPercentageDiscount returns, or String.format throws.
                    viewHolderProduct.tvPercentageDiscount.setText(String.format(percantageFormatter, product.getPercentageDiscount()));
                } else {
                    viewHolderProduct.tvPrice.setVisibility(View.GONE);
                    viewHolderProduct.tvPercentageDiscount.setVisibility(View.GONE);

                    viewHolderProduct.tvDiscountedPrice.setText(product.getPrice() == null ? "" : product.getPrice().getFormattedValue());
                }
                break;

            case VIEWTYPE_CATEGORY:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.row_singleline_with_icon, parent, false);

                    viewHolderCategory = new ViewHolderCategory();

                    viewHolderCategory.tvCategory = (TextView) convertView.findViewById(R.id.textViewSingleLine);

                    convertView.setTag(viewHolderCategory);
                } else {
                    viewHolderCategory = (ViewHolderCategory) convertView
                            .getTag();
                }

                //make your adjustments to your row view here. But make no API calls.
                category = (Category) objects.get(position);
                viewHolderCategory.tvCategory.setText(category.getTitle());

                break;

            case VIEWTYPE_DIDYOUMEAN:
                if (convertView == null) {
                    convertView =  mLayoutInflater.inflate(R.layout.didyoumean_row, parent, false);

                    viewHolderDidYouMean = new ViewHolderDidYouMean();

                    // The root of didyoumean_row is itself the TextView, so the inflated view is
                    // cast directly and no lookup is needed.
                    viewHolderDidYouMean.tvDidYouMean = (TextView) convertView;

                    convertView.setTag(viewHolderDidYouMean);
                } else {
                    viewHolderDidYouMean = (ViewHolderDidYouMean) convertView.getTag();
                }

                //make your adjustments to your row view here. But make no API calls.
                didyoumean = (DidYouMean)objects.get(position);

                // The suggestion's name is inserted into the did_you_mean resource string as its
                // format argument.
                viewHolderDidYouMean.tvDidYouMean.setText(mRes.getString(R.string.did_you_mean, didyoumean.getName()));
                break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // With the footer shown, the count is one more than the backing list, for example 10 items
        // give 11.
        return (showFooter ? super.getCount()+1 : super.getCount());
    }

    /**
     * Only stores the flag. Nothing is redrawn until the adapter's data change is notified.
     */
    public void showFooter(boolean show) {
        showFooter = show;
    }

    /**
     * The holders cache findViewById results, so a recycled row needs no new view lookups.
     */
    static class ViewHolderProduct {
        ImageView ivProduct;
        ImageView ivOffer;
        TextView tvName;
        TextView tvPrice;
        TextView tvDiscountedPrice;
        TextView tvPercentageDiscount;

    }

    static class ViewHolderCategory {
        TextView tvCategory;
    }
    static class ViewHolderDidYouMean {
        TextView tvDidYouMean;
    }
    static class ViewHolderFooter {
        TextView tvFooter;
    }
}
