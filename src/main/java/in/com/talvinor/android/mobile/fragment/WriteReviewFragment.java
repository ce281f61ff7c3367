/*
 * Collects a review in an AlertDialog. newInstance stores the product and context,
 * setOnClickReviewDialogListener sets the receiver, and onCreateDialog inflates
 * dialog_write_review under the product's name as title. Submit reads the headline, name, rating
 * and comment as they stand when it is clicked and passes them to the listener.
 */
package in.com.talvinor.android.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnClickReviewDialogListener;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

/**
 * Dialog for writing a review of a product: title, text, star rating and the writer's name.
 */
public class WriteReviewFragment extends BaseDialogFragment {

    private Context mContext;
    private Product mProduct;
    private OnClickReviewDialogListener mListener;

    public static WriteReviewFragment newInstance(Product product, Context context) {
        WriteReviewFragment frag = new WriteReviewFragment();
        frag.mProduct = product;
        frag.mContext = context;
        return frag;
    }

    /**
     * Must be called before Submit is clicked; with no listener, Submit only closes the dialog.
     */
    public void setOnClickReviewDialogListener(OnClickReviewDialogListener listener) {
        mListener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // mProduct must not be null: getName() is called on it directly.
        builder.setTitle(mProduct.getName());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_write_review, null, false);
        // Declared final so the Submit listener can read the fields when it is clicked.
        final EditText edHeadline = (EditText) view.findViewById(R.id.edReviewHeadline);
        final EditText edComment = (EditText) view.findViewById(R.id.edReviewComment);
        final RatingBar rbRating = (RatingBar) view.findViewById(R.id.rbReviewRating);
        final EditText edName = (EditText) view.findViewById(R.id.edReviewName);

        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel_button_label, null);
        // AlertDialog closes itself after this handler returns and nothing here checks the inputs,
        // so empty fields reach the listener as empty strings and a zero rating as 0.0.
        builder.setPositiveButton(R.string.label_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // Order of OnClickReviewDialogListener: title, nickname, rating, review.
                    mListener.onClickSubmitReview(edHeadline.getText().toString(), edName.getText().toString(),
                            rbRating.getRating(), edComment.getText().toString());
                }
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // Both buttons exist only once the dialog is shown, which is when showListener colours
        // them.
        dialog.setOnShowListener(showListener);
        return dialog;
    }
}
