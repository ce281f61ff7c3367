/*
 * Callbacks for showing, writing and submitting a review with title, nickname, rating and text.
 */
package in.com.talvinor.android.mobile.listener;

public interface OnClickReviewDialogListener {

    void onClickShowReview();

    void onClickWriteReview();

    void onClickSubmitReview(String title, String nickName, float rating, String review);
}
