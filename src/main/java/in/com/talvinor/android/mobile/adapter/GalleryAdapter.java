/*
 * Pager adapter that makes one ImageView per URL, loaded by Picasso with a placeholder while
 * loading and a fallback image on error, and reports a tap on a page to the context as its page
 * index.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;

import java.util.List;

/**
 * Pages of the product gallery, one zoom image each. A tap on a page is reported to the context,
 * which must implement GalaryImageClickListner.
 */
public class GalleryAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mUrlList;
    private GalaryImageClickListner mListener;

    public interface GalaryImageClickListner {
        void onGalaryImageClick(int position);
    }

    public GalleryAdapter(Context context, List<String> urlList) {
        mContext = context;
        mUrlList = urlList;
        // The cast happens in the constructor, so a context that lacks the interface fails here
        // with a ClassCastException rather than at the first tap.
        mListener = (GalaryImageClickListner) context;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is built for each page and added to the container. destroyItem removes it
        // again.
        ImageView imageView = new ImageView(mContext);
        Picasso.with(mContext)
                .load(mUrlList.get(position))
                .placeholder(R.drawable.product_cell_placeholder)
                .error(R.drawable.no_image)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is built, so a tap reports the index of that
                // page's URL.
                mListener.onGalaryImageClick(position);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }
}
