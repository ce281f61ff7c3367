package in.com.talvinor.android.mobile.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the whole text after it is a number from min to max. Deleting is always
 * allowed, so the field can be emptied.
 */
public class InputFilterMinMax implements InputFilter {

    private int mMin;
    private int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int input = Integer.parseInt(result);
            if (input >= mMin && input <= mMax) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: rejected below
        }
        // An empty replacement keeps a deletion and drops an insertion.
        return "";
    }
}
