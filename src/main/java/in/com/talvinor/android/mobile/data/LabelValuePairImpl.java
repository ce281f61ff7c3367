package in.com.talvinor.android.mobile.data;

import in.com.talvinor.android.mobile.listener.LabelValuePair;

/**
 * A label shown for a value, e.g. a "Select one" row of a LabelValueAdapter.
 */
public class LabelValuePairImpl<T> implements LabelValuePair<T> {

    private String mLabel;
    private T mValue;

    public LabelValuePairImpl(String label, T value) {
        mLabel = label;
        mValue = value;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public T getValue() {
        return mValue;
    }
}
