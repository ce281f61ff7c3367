/*
 * Shows a mixed list of Product, Category and DidYouMean rows in a RecyclerView, with an optional
 * loading footer after them. getItemViewType maps each model object's class to a view type.
 * onCreateViewHolder then inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the same model entry. Two flags set from outside shape the output: isGRID picks grid
 * or list sizing and the fallback image, and showFooter adds one row past the end of the model.
 * Row clicks go from the holders' onClick to the single OnItemClickListener, with the holder's
 * position.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.ProductListActivity;
import in.com.talvinor.android.mobile.utility.ApplicationUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.DidYouMean;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> implements ProductListActivity.ProductListChangeListener {

    /**
     * Share of screen width and usable height, in tenths, given to each row in list mode; the
     * constructor multiplies by it before dividing by 10, since 9/10 alone is 0 in integer
     * arithmetic.
     */
    private static final int LIST_VIEW_SIZE = 9;

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder, getItemLayout and
     * onBindViewHolder; VIEWTYPE_COUNT is the number of these types.
     */
    private static final int VIEWTYPE_FOOTER = 0;
    private static final int VIEWTYPE_PRODUCT = 1;
    private static final int VIEWTYPE_CATEGORY = 2;
    private static final int VIEWTYPE_DIDYOUMEAN = 3;

    private static final int VIEWTYPE_COUNT = 4;

    /**
     * Chooses grid or list sizing for newly created holders and the fallback image in later binds;
     * the adapter starts in grid mode.
     */
    private boolean isGRID = true;

    /**
     * Both are built once in the constructor from the screen size and reused for every item view,
     * so they do not follow later size changes.
     */
    private RelativeLayout.LayoutParams GRID_LAYOUT;
    private LinearLayout.LayoutParams LINEAR_LAYOUT;
    private Context mContext;
    /**
     * Rows in display order, each a Product, Category or DidYouMean; the adapter only reads it, so
     * whoever changes it must send the matching notice.
     */
    private List<Object> model;
    private String percantageFormatter;
    /**
     * When true, one extra row past the end of model is shown as the loading footer.
     */
    private boolean showFooter;

    /**
     * Reads the context out of the weak reference at once and keeps a strong reference to it; the
     * reference must still hold a context, because the screen size and format string are read
     * here. Example at 1080x1920 pixels: grid items get 540x640, and list items get 972 wide and
     * (1920 minus the two dpToPx results) times 9, divided by 10, high.
     */
    public ProductAdapter(WeakReference<Context> productListActivity, List<Object> model) {
        mContext = productListActivity.get();
        if (model == null) {
            throw new IllegalArgumentException("product data can't be null");
        }
        this.model = model;
        GRID_LAYOUT = new RelativeLayout.LayoutParams(ApplicationUtils.getScreenWidth
                (mContext) / 2, ApplicationUtils.getScreenHeight(mContext) / 3);
        LINEAR_LAYOUT = new LinearLayout.LayoutParams(ApplicationUtils.getScreenWidth
                (mContext) * LIST_VIEW_SIZE/ 10, (ApplicationUtils.getScreenHeight
                (mContext) - (ApplicationUtils.dpToPx(40) + ApplicationUtils.dpToPx
                (ApplicationUtils.getActionBarHeight(mContext)))) * LIST_VIEW_SIZE/ 10);

        percantageFormatter = mContext.getResources().getString(R.string.formatter_perc_off);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated without a parent, so the layout parameters of the layout file's root
        // are dropped and the ones set next decide the item's size.
        View itemLayout = getItemLayout(parent, viewType);
        // The flag is read only at creation, so a holder reused after a grid/list switch keeps the
        // size it was made with.
        if (isGRID) {
            itemLayout.setLayoutParams(GRID_LAYOUT);
        } else {
            itemLayout.setLayoutParams(LINEAR_LAYOUT);
        }
        ViewHolder viewHolder = null;

        switch (viewType) {

            case VIEWTYPE_CATEGORY:
                viewHolder = new ViewHolderCategory(itemLayout);
                break;

            case VIEWTYPE_DIDYOUMEAN:
                viewHolder = new ViewHolderDidYouMean(itemLayout);
                break;

            case VIEWTYPE_FOOTER:
                viewHolder = new ViewHolderFooter(itemLayout);
                break;

            case VIEWTYPE_PRODUCT:
                viewHolder = new ProductViewHolder(itemLayout);
                break;

            default:
                viewHolder = new ViewHolder(itemLayout);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Checked before model is read, because with the footer on, the last position equals
        // model.size() and has no model entry. Example: 3 model rows plus the footer give 4 items,
        // and position 3 is the footer.
        if (showFooter && position == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        }

        int viewtypeToReturn;
        Object objectItem = model.get(position);
        if (objectItem instanceof Product) {
            viewtypeToReturn = VIEWTYPE_PRODUCT;
        } else if (objectItem instanceof Category) {
            viewtypeToReturn = VIEWTYPE_CATEGORY;
        } else if (objectItem instanceof DidYouMean) {
            viewtypeToReturn = VIEWTYPE_DIDYOUMEAN;
        } else {
            viewtypeToReturn = super.getItemViewType(position);
        }

        return viewtypeToReturn;
    }

    /**
     * Inflates the layout file for one of the four view types; for any other type it returns null.
     */
    private View getItemLayout(ViewGroup parent, int viewType) {

        View view = null;

        switch (viewType) {
            case VIEWTYPE_CATEGORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_singleline_with_icon, null);
                break;

            case VIEWTYPE_DIDYOUMEAN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.didyoumean_row, null);
                break;

            case VIEWTYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_view, null);
                break;

            case VIEWTYPE_PRODUCT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row, null);
                break;
        }

        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Works the type out again from the position and casts holder to the matching subclass,
        // which holds because RecyclerView supplies a holder created for that same type.
        switch (getItemViewType(position)) {

            case VIEWTYPE_CATEGORY:
                Category category = (Category) model.get(position);
                ((ViewHolderCategory) holder).tvCategory.setText(category.getTitle());
                break;

            // The suggestion's name goes into the did_you_mean string resource as its format
            // argument.
            case VIEWTYPE_DIDYOUMEAN:
                DidYouMean didYouMean = (DidYouMean) model.get(position);
                ((ViewHolderDidYouMean) holder).tvDidYouMean.setText(mContext.getString(R.string.did_you_mean,
                        didYouMean.getName()));
                break;

            // The footer has no model entry and always shows the loading message.
            case VIEWTYPE_FOOTER:
                ((ViewHolderFooter) holder).tvFooter.setText(R.string.loading_message);
                break;

            case VIEWTYPE_PRODUCT:
                setViewForProductCategories((ProductViewHolder) holder, position);
                break;

        }
    }

    /**
     * Fills a product holder with the name, the image, and one of two price layouts, chosen by
     * whether the product has a discount.
     */
    private void setViewForProductCategories(ProductViewHolder holder, int position) {
        Product product = (Product) model.get(position);

        holder.tvName.setText(product.getName());
        holder.ivProduct.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Image source in order of preference: the mobile listing, then the product listing, then
        // the thumbnail; the first non-null one is taken even if it is empty.
        String url;
        if (product.getMobileProductListing() == null) {
            if (product.getProductListing() == null) {
                url = product.getThumbnail();
            } else {
                url = product.getProductListing();
            }

        } else {
            url = product.getMobileProductListing();
        }

        int noImageResId = R.drawable.no_image_thumnail;
        // A null or empty URL shows the fallback without any network load, and a failed load shows
        // the same fallback: the thumbnail-sized image in grid mode, the larger one in list mode.
        if (url != null && url.length() > 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.product_cell_placeholder)
                    .error(isGRID ? noImageResId : R.drawable.no_image).noFade().into
                    (holder.ivProduct);

        } else {
            holder.ivProduct.setImageResource(isGRID ? noImageResId : R.drawable.no_image);
        }

        if (product.getPotentialPromotions() == null) {
            holder.ivOffer.setVisibility(View.GONE);
        } else {
            holder.ivOffer.setVisibility(View.GONE);
        }

        // With a discount, the original price is shown struck through beside the discounted price
        // and the percentage; otherwise only the plain price shows, in the discounted-price field.
        if (product.getPercentageDiscount() > 0) {
            holder.tvPercentageDiscount.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
            // Strike-through is OR-ed into the existing flags, so other paint flags stay and
            // repeated binds leave it set just once; the else branch hides the view rather than
            // clearing the flag.
            holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint
                    .STRIKE_THRU_TEXT_FLAG);
            holder.tvPrice.setText(product.getPrice() == null ? "" : product.getPrice()
                    .getFormattedValue());
            holder.tvDiscountedPrice.setText(product.getDiscountedPrice() == null ? "" : product
                    .getDiscountedPrice().getFormattedValue());
            // Every '(' and ')' in the formatted percentage text is removed before it is shown.
            holder.tvPercentageDiscount.setText(String.format(percantageFormatter, product
                    .getPercentageDiscount()).replaceAll("[()]", ""));
        } else {
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvPercentageDiscount.setVisibility(View.GONE);
            holder.tvDiscountedPrice.setText(product.getPrice() == null ? "" :
                    product.getPrice().getFormattedValue());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the model size while the footer is on; for example, 10 rows give 11 items.
        return showFooter ? model.size() + 1 : model.size();
    }

    public static int getViewtypeCount() {
        return VIEWTYPE_COUNT;
    }

    @Override
    public void onProductChangeListner(boolean isGrid) {
        isGRID = isGrid;
    }

    /**
     * Single receiver of row clicks from every registered holder; while it is null, clicks are
     * ignored.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only sets the flag and sends no notice for the footer row that appears or disappears.
     */
    public void showFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * The footer holder does not register itself as its item's click listener; the product,
     * category and did-you-mean holders do.
     */
    class ViewHolderFooter extends ViewHolder implements View.OnClickListener {

        TextView tvFooter;

        public ViewHolderFooter(View itemView) {
            super(itemView);
            tvFooter = (TextView) itemView.findViewById(R.id.footer_view);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    class ViewHolderDidYouMean extends ViewHolder implements View.OnClickListener {

        TextView tvDidYouMean;

        public ViewHolderDidYouMean(View itemView) {
            super(itemView);
            // The whole row view is itself the TextView, so it is cast directly instead of being
            // looked up by id.
            tvDidYouMean = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    class ViewHolderCategory extends ViewHolder implements View.OnClickListener {

        TextView tvCategory;

        public ViewHolderCategory(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.textViewSingleLine);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class ProductViewHolder extends ViewHolder implements View.OnClickListener {

        ImageView ivProduct;
        ImageView ivOffer;
        TextView tvName;
        TextView tvPrice;
        TextView tvDiscountedPrice;
        TextView tvPercentageDiscount;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.img_product);
            ivOffer = (ImageView) itemView.findViewById(R.id.offer_icon);
            tvName = (TextView) itemView.findViewById(R.id.lbl_product_title);
            tvPrice = (TextView) itemView.findViewById(R.id.lbl_price);
            tvDiscountedPrice = (TextView) itemView.findViewById(R.id.lbl_discountedPrice);
            tvPercentageDiscount = (TextView) itemView.findViewById(R.id.lbl_percentage_discount);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's position at the moment of the click, and it is passed
            // on together with the clicked view.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Common base for all holders, so onCreateViewHolder and onBindViewHolder can share one type;
     * its own click handler does nothing and is never registered.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Receives the clicked row view and the holder's position, which can then be passed to
     * getItem.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Sends a separate removal notice for each of the model's first rows, at most 25, so it is
     * called while the model still holds them. Each removal moves the next row up to position 0.
     */
    public void notifyRemoveEach() {
        for(int i = 0; i < 25 && i < model.size(); i++) {
            notifyItemRemoved(0);
        }
    }

    /**
     * Sends a separate insertion notice for each of the model's first rows, at most 25.
     */
    public void notifyAddEach() {
        for(int i = 0; i < 25 && i < model.size(); i++) {
            notifyItemInserted(i);
        }
    }

    /**
     * Reads model directly, so the footer position, which lies past model's end, is not valid
     * here.
     */
    public Object getItem(int position) {
        return model.get(position);
    }
}
