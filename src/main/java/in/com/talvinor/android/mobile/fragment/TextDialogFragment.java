/*
 * Shows a title and a long text in an AlertDialog whose whole body is one TextView inflated from
 * view_dialog_text, with both strings taken from the fields newInstance sets.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

/**
 * Dialog showing a title and a scrollable text, closed by back or an outside tap.
 */
public class TextDialogFragment extends BaseDialogFragment {

    private Context mContext;
    private String mTitle;
    private String mText;

    public static TextDialogFragment newInstance(String title, String text, Context context) {
        TextDialogFragment frag = new TextDialogFragment();
        frag.mTitle = title;
        frag.mText = text;
        frag.mContext = context;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);

        // The cast requires the root of view_dialog_text to be a TextView.
        TextView tvDialog = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_text, null, false);
        // Lets the TextView scroll its own text when it is taller than the view, without a
        // ScrollView around it.
        tvDialog.setMovementMethod(new ScrollingMovementMethod());
        tvDialog.setText(mText);

        builder.setView(tvDialog);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
