/*
 * A full-size row that inflates a single-line text view which cannot take focus, showing a fixed
 * value that can be set and read as a string and optionally firing an ActionGo on Enter.
 */
package in.com.talvinor.android.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.ActionGo;

public class HYFormTextFixedEntryCell extends LinearLayout {

  private TextView editText;

  public HYFormTextFixedEntryCell(Context context) {
    super(context);
    setupViewItems();
  }

  /**
   * The context must be an Activity, since its layout inflater is used; any other Context throws
   * ClassCastException.
   */
  private void setupViewItems() {
    LinearLayout.LayoutParams params = new LinearLayout
        .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    setLayoutParams(params);
    ((Activity) getContext()).getLayoutInflater()
        .inflate(R.layout.hy_form_text_fixed_entry_cell_view, this);
    editText = (TextView) findViewById(R.id.edit_text_content);
    editText.setSingleLine();
    editText.setFocusable(false);
    editText.setFocusableInTouchMode(false);
  }

  public void setContentText(String text) {
    editText.setText(text);
  }

  public String getContentText() {
    return editText.getText().toString();
  }

  public void setImeDone(final ActionGo actionGo) {
    editText.setImeOptions(EditorInfo.IME_ACTION_GO);
    editText.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event submits and is consumed, so one Enter press calls submit once;
        // other keys return false and keep their default handling.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
          actionGo.submit();
          return true;
        }
        return false;
      }
    });
  }

}
