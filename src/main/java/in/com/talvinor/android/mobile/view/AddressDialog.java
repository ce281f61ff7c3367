/*
 * Shows a title-less dialog that lists option strings as single-choice radio rows and reports the
 * checked row's index to a DoneRegionClickListener when OK is tapped. The constructor only stores
 * its inputs; each show call builds a fresh Dialog and adapter, with the first row checked.
 */
package in.com.talvinor.android.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.RadioSingleChoiceAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class AddressDialog {

    private Context context;

    private String[] options;

    private DoneRegionClickListener listener;

    private ListView lst;

    ArrayList<String> optionList;

    private int index = 0;

    public AddressDialog(Context ctx, String[] options,
                         DoneRegionClickListener listener) {
        this.context = ctx;
        this.options = options;
        this.listener = listener;
        // The array is copied into a new ArrayList for the adapter; options must not be null, as
        // Arrays.asList would throw.
        optionList = new ArrayList<>(Arrays.asList(options));
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.address_fragment_layout);
        final RadioSingleChoiceAdapter adapter =
                new RadioSingleChoiceAdapter(this, context,R.layout.address_region_popup_listitem,
                        optionList);
        lst = (ListView) dialog.findViewById(R.id.lst_regions);
        lst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lst.setAdapter(adapter);
        // Row 0 starts checked, so pressing OK without a change reports index 0.
        adapter.setChecked(0);
        adapter.notifyDataSetChanged();
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // on OK, report the checked option and close the dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and must not be null, since it is not
                // checked here.
                listener.onClick(adapter.getChecked());
                // Close dialog
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface DoneRegionClickListener {
        public void onClick(int index);
    }
}
