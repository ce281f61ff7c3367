/*
 * Builds a cancelable dialog that lists a product's reviews, or shows a no-reviews message, with a
 * button to write a review. newInstance stores the product and context in fields rather than
 * arguments, so onCreateDialog relies on those fields being set on the same instance, and the
 * product must be non-null. The write-review click goes to a listener set through
 * setOnClickReviewDialogListener. getContext is overridden to return the stored context, which
 * both the builder and the adapter use.
 */
package in.com.talvinor.android.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.ReviewAdapter;
import in.com.talvinor.android.mobile.listener.OnClickReviewDialogListener;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

public class ReviewDialogFragment extends BaseDialogFragment {

    /**
     * Stored by newInstance; used for the builder and returned by the getContext override.
     */
    private Context mContext;
    private Product mProduct;
    private OnClickReviewDialogListener mListener;

    public static ReviewDialogFragment newInstance(Product product, Context context){

        ReviewDialogFragment reviewDialogFragment = new ReviewDialogFragment();
        reviewDialogFragment.setContext(context);
        reviewDialogFragment.setProduct(product);

        return reviewDialogFragment;
    }

    // Setter methods
    public void setOnClickReviewDialogListener(OnClickReviewDialogListener listener){
        mListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The builder uses the stored context, while the layout is inflated from getActivity().
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.reviews_dialog_title);
        dialogBuilder.setCancelable(true);
        // The parent is null because the AlertDialog supplies its own container once setView is
        // called; the lint warning is suppressed for this reason.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_list, null);

        final ListView listView = (ListView) view.findViewById(R.id.standardList);
        TextView tvEmptyView = (TextView) view.findViewById(R.id.tv_noreviews);
        Button btnWriteReview = (Button) view.findViewById(R.id.btnWriteReview);

        btnWriteReview.setVisibility(View.VISIBLE);

        // Show / hide listview depending on whether the product has reviews
        if (mProduct.getReviews() == null || mProduct.getReviews().size() == 0) {
            // If there are no reviews, show text
            tvEmptyView.setVisibility(View.VISIBLE);
            tvEmptyView.setText(R.string.label_no_reviews);
            listView.setVisibility(View.GONE);
        } else {
            // If there are reviews, display them
            tvEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // getContext() here returns mContext, not the host's context.
            ReviewAdapter adapter = new ReviewAdapter(getContext(), mProduct.getReviews());
            listView.setAdapter(adapter);
        }
        btnWriteReview.setVisibility(View.VISIBLE);

        // Handle click
        btnWriteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open.
                if(mListener != null){
                    mListener.onClickWriteReview();
                    dismiss();
                }
            }
        });
        dialogBuilder.setView(view);
        Dialog dialog = dialogBuilder.create();
        // A touch outside the dialog closes it, in addition to the back key allowed by
        // setCancelable(true).
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns the context passed to newInstance instead of the host's, so it is null if setContext
     * was never called.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }
}
