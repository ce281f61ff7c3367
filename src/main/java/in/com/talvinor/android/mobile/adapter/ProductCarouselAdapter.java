/*
 * Shows a list of products as carousel cards, each with a name, prices, discount and image, and
 * reports a tapped card's product code to an OnHomePageItemClickListener. onCreateViewHolder
 * inflates the card and binds its views through ButterKnife, and onBindViewHolder fills the card
 * from mProductList. A single shared click listener finds the product through the position stored
 * as the card's tag. The caller's list is kept as given and only read.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnHomePageItemClickListener;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.ArrayList;

public class ProductCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Product> mProductList;
    private OnHomePageItemClickListener mListener;
    private LayoutInflater mLayoutInflater;
    private String percentageFormatter;

    public ProductCarouselAdapter(Context context, ArrayList<Product> list, OnHomePageItemClickListener listener) {
        // The application context is kept instead of the one passed in, and it serves the
        // inflater, the format string and Picasso.
        mContext = context.getApplicationContext();
        mListener = listener;
        mProductList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        percentageFormatter = mContext.getString(R.string.formatter_perc_off);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attach set to false, so the root's layout parameters
        // apply and RecyclerView adds the view itself.
        View view = mLayoutInflater.inflate(R.layout.itemview_productcarousel, parent, false);
        ProductViewHolder productViewHolder = new ProductViewHolder(view);
        // Strike-through is set once per holder here and replaces any other paint flags; it
        // matters only while the original price is visible.
        productViewHolder.tvMrp.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return productViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        // The tag is rewritten on every bind, so a recycled card reports its current position when
        // it is clicked.
        productViewHolder.containerProductCarousel.setTag(position);
        productViewHolder.containerProductCarousel.setOnClickListener(productViewClickListener);
        Product product = mProductList.get(position);
        // Both calls run before the listing and thumbnail getters are read further down.
        product.populateProductListing();
        product.populateThumnail();

        productViewHolder.tvName.setText(product.getName() != null ? product.getName() : "");
        // With a discount, the struck-through original price sits next to the percentage and the
        // discounted price; without one, only the plain price shows, in the offered-price field.
        if (product.getPercentageDiscount() > 0) {
            productViewHolder.tvMrp.setVisibility(View.VISIBLE);
            productViewHolder.tvMrp.setText(product.getPrice() != null ? product.getPrice().getFormattedValue() : "");
            productViewHolder.tvMrp.setPadding(0, 0, 10, 0);
            productViewHolder.tvPercentageOff.setVisibility(View.VISIBLE);
            // Unlike in ProductAdapter, the formatted text is shown with any brackets kept.
            productViewHolder.tvPercentageOff.setText(String.format(percentageFormatter, product.getPercentageDiscount()));
            productViewHolder.tvOfferedPrice.setText(product.getDiscountedPrice() != null ? product.getDiscountedPrice().getFormattedValue() : "");
        } else {
            productViewHolder.tvMrp.setVisibility(View.GONE);
            productViewHolder.tvPercentageOff.setVisibility(View.GONE);
            productViewHolder.tvOfferedPrice.setText(product.getPrice() != null ? product.getPrice().getFormattedValue() : "");
        }

        // Only the last card hides its separator; the position is compared with the list size at
        // bind time.
        if (position == getItemCount() - 1) {
            productViewHolder.seperator.setVisibility(View.GONE);
        } else {
            productViewHolder.seperator.setVisibility(View.VISIBLE);
        }

        //setting data
        String url;
        // The listing image is preferred, and the thumbnail is used when the listing is null.
        url = product.getProductListing() == null ? product.getThumbnail()
                                                  : product.getProductListing();

        if(url != null && url.length() > 0) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.product_cell_placeholder).error(R.drawable.no_image_thumnail).noFade().into(productViewHolder.ivLogo);
        } else {
            // A load still on its way for a recycled holder is dropped.
            Picasso.with(mContext).cancelRequest(productViewHolder.ivLogo);
            productViewHolder.ivLogo.setImageResource(R.drawable.no_image_thumnail);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    private View.OnClickListener productViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View containerView) {
            if(mListener != null) {
                // The tag was stored as an Integer position in onBindViewHolder; the cast and
                // lookup rely on the list still holding that position.
                Product product = mProductList.get((Integer)containerView.getTag());
                mListener.onClickProductType(product.getCode());
            }
        }
    };

    /**
     * The fields are package-visible so the injector in the same package can assign them, and
     * ButterKnife.inject fills every one of them in the constructor.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.ivLogo)
        ImageView ivLogo;
        @InjectView(R.id.tvName)
        TextView tvName;
        @InjectView(R.id.tvMrp)
        TextView tvMrp;
        @InjectView(R.id.tvPercentageOff)
        TextView tvPercentageOff;
        @InjectView(R.id.tvOfferedPrice)
        TextView tvOfferedPrice;
        @InjectView(R.id.containerProductCarousel)
        RelativeLayout containerProductCarousel;
        @InjectView(R.id.seperator)
        View seperator;

        public ProductViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
