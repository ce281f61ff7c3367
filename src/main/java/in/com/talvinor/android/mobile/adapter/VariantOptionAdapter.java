/*
 * Shows product variant options in a RecyclerView, each with a thumbnail and a style name.
 * onBindViewHolder reads the ProductUrlCode at the position, draws a border when its base code
 * equals its product code, and loads the image with Picasso or a fallback drawable. Each holder
 * registers itself as its row's click listener. It forwards the clicked position and that item's
 * product code to the listener set through setmOnItemClickListenerVariant, if one is set.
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
import in.com.talvinor.android.mobile.listener.OnItemClickListenerVariant;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductUrlCode;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VariantOptionAdapter extends RecyclerView.Adapter<VariantOptionAdapter.VariantViewHolder> {
  private Context galleryContext;
  private List<ProductUrlCode> urls;
  private String imageCode;
  /**
   * Shared by every holder; onClick reads it at click time, so a listener set after binding still
   * receives clicks.
   */
  OnItemClickListenerVariant mOnItemClickListenerVariant;

  public OnItemClickListenerVariant getmOnItemClickListenerVariant() {
      return mOnItemClickListenerVariant;
  }

  public void setmOnItemClickListenerVariant(OnItemClickListenerVariant mOnItemClickListenerVariant) {
      this.mOnItemClickListenerVariant = mOnItemClickListenerVariant;
  }

  public VariantOptionAdapter(Context c, List<ProductUrlCode> urls) {
    galleryContext = c;
    this.urls = urls;
  }

  @Override
  public VariantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.variant_option, parent, false);
      VariantViewHolder viewHolder = new VariantViewHolder(itemView);
      return viewHolder;

  }

  @Override
  public void onBindViewHolder(VariantViewHolder holder, int position) {
      ProductUrlCode productUrlCode = urls.get(position);

      // The border is set or cleared on every bind because holders are recycled; without the else
      // branch, a reused row would keep the border from an earlier item.
      if(productUrlCode.getBaseCode().equals(productUrlCode.getProductCode())){
        holder.imageView.setBackground(galleryContext.getResources().getDrawable(R.drawable.image_border));
      } else{
        holder.imageView.setBackground(null);
      }

      holder.textView.setText(productUrlCode.getProductStyleName());
      String imageUrl =  productUrlCode.getProductUrl();

      // StringUtils.isEmpty is true for both null and "", and either one shows the no-image
      // thumbnail at once; otherwise Picasso shows the placeholder while loading and the same
      // no-image drawable if loading fails.
      if (StringUtils.isEmpty(imageUrl)) {
          holder.imageView.setImageResource(R.drawable.no_image_thumnail);

      } else {
          Picasso.with(getGalleryContext()).load(imageUrl).placeholder(R.drawable.product_cell_placeholder)
                  .error(R.drawable.no_image_thumnail).into(holder.imageView);
      }
  }

  public class VariantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      public ImageView imageView;
      public TextView textView;

      VariantViewHolder(View view) {
          super(view);
          this.imageView =  (ImageView) view.findViewById(R.id.recycler_variant_view);
          this.textView =  (TextView) view.findViewById(R.id.txt_variant);
          view.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
          // Clicks made before a listener is set are dropped. The position is read twice, and both
          // reads happen within the same click.
          if (mOnItemClickListenerVariant != null) {
              mOnItemClickListenerVariant.onItemClick(v, getPosition(), getCurrentProductCode(getPosition()));
          }
      }
  }

  public Context getGalleryContext() {
    return galleryContext;
  }

  public void setGalleryContext(Context galleryContext) {
    this.galleryContext = galleryContext;
  }

  @Override
  public int getItemCount() {
    return urls.size();
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
   */
  public String getCurrentProductCode(int position) {
      return urls.get(position).getProductCode();
  }
}
