/*
 * Binds reviews to review_row views. A ViewHolder kept as each row's tag means the three
 * findViewById lookups run only when a row is first inflated, and recycled rows just get new
 * values.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Review;

import java.util.List;

/**
 * A product's reviews: headline, star rating and comment per row.
 */
public class ReviewAdapter extends ArrayAdapter<Review> {
    private LayoutInflater mInflater;

    public ReviewAdapter(Context context, List<Review> reviews) {
        super(context, R.layout.review_row, reviews);
        // Made once from the constructor's context and reused for every inflation.
        mInflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView tvHeadline;
        RatingBar rbRating;
        TextView tvComment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list attaches the returned view itself.
            convertView = mInflater.inflate(R.layout.review_row, parent, false);
            holder = new ViewHolder();
            holder.tvHeadline = (TextView) convertView.findViewById(R.id.tvReviewHeadline);
            holder.rbRating = (RatingBar) convertView.findViewById(R.id.rbReviewRating);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvReviewComment);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Review review = getItem(position);
        holder.tvHeadline.setText(review.getHeadline());
        // getRating() yields an object that is unwrapped with floatValue(), so each review must
        // carry a rating.
        holder.rbRating.setRating(review.getRating().floatValue());
        holder.tvComment.setText(review.getComment());

        return convertView;
    }
}
