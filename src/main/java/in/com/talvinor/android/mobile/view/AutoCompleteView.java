/*
 * Text field whose suggestions are Suggestion objects; picking one fills the field with the
 * suggestion's value.
 */
package in.com.talvinor.android.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.data.Suggestion;

public class AutoCompleteView extends AutoCompleteTextView {

    private String key;

    private Context mContext;

    public AutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        setThreshold(3);
        key=mContext.getResources().getString(R.string.value);
    }

    /**
     * Always true, so filtering runs at any text length, including empty, and the threshold of 3
     * set in the constructor has no effect.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        Suggestion suggestion = (Suggestion) selectedItem;
        return suggestion.getValue();
    }
}
