/*
 * RecyclerView adapter for a list of ProductReferences that shows each reference's target name,
 * image and price in the product row layout. onCreateViewHolder inflates a row and caches its
 * views in ViewHolder, and onBindViewHolder passes the work to setViewForProductCategories. A row
 * click is forwarded with the holder's position to the OnItemClickListener, if one is set, and
 * getItem lets the handler map that position back to its ProductReferences.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductReferences;
import in.com.talvinor.androidsdk.mobilesdk.model.Target;

import java.util.ArrayList;

public class ReferenceProductAdaptor extends RecyclerView.Adapter<ReferenceProductAdaptor.ViewHolder>  {
    ArrayList<ProductReferences> mData;
    Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * The list is stored as given, not copied, so later changes to it show only after the adapter
     * is notified.
     */
    public ReferenceProductAdaptor(Context context, ArrayList<ProductReferences> referenceList){
        mData = referenceList;
        mContext= context;
    }

    @Override
    public ReferenceProductAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row gets no layout params from the RecyclerView.
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.reference_product_row,null);
        ReferenceProductAdaptor.ViewHolder viewHolder = new ReferenceProductAdaptor.ViewHolder(itemLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReferenceProductAdaptor.ViewHolder holder, int position) {
        setViewForProductCategories(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView ivProduct;
        ImageView ivOffer;
        TextView tvName;
        TextView tvPrice;
        TextView tvDiscountedPrice;
        TextView tvPercentageDiscount;
        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct = (ImageView) itemView.findViewById(R.id.img_product);
            ivOffer = (ImageView) itemView.findViewById(R.id.offer_icon);
            tvName = (TextView) itemView.findViewById(R.id.lbl_product_title);
            tvPrice = (TextView) itemView.findViewById(R.id.lbl_price);
            tvDiscountedPrice = (TextView) itemView.findViewById(R.id.lbl_discountedPrice);
            tvPercentageDiscount = (TextView) itemView.findViewById(R.id.lbl_percentage_discount);
            // The whole row is clickable, and the holder itself receives the clicks.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }



    /**
     * Fills the name, image and price from the reference's Target. The offer icon and the
     * discounted-price view are not touched, and the percentage label is always hidden.
     */
    private void setViewForProductCategories(ReferenceProductAdaptor.ViewHolder holder, int position) {
        ProductReferences product = mData.get(position);
        holder.tvName.setText(product.getTarget().getName());
        holder.ivProduct.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Target target = product.getTarget();
        String url = target.getUrl();
        // A non-empty URL is loaded by Picasso, with the placeholder shown while loading and the
        // no-image drawable on failure. Otherwise the no-image drawable is set directly.
        if (url != null && url.length() > 0) {
            Picasso.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.product_cell_placeholder)
                    .error(R.drawable.no_image_thumnail)
                    .noFade()
                    .into(holder.ivProduct);

        } else {
            holder.ivProduct.setImageResource(R.drawable.no_image_thumnail);
        }

        // The empty-text check tests getValue, but the text shown is getFormattedValue.
        holder. tvPrice.setText(target.getPrice().getValue() == null ? "" : target.getPrice().getFormattedValue());
        holder.tvPercentageDiscount.setVisibility(View.GONE);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for row clicks. position is the holder position when the row was tapped.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public  Object getItem(int position){
        return mData.get(position);
    }
}
