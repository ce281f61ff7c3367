package in.com.talvinor.android.mobile.listener;

/**
 * Enables a key value pair in an autosuggest field. Implement this interface in your autosuggest object, eg. Country
 * object, so it can be added/filtered in an autosuggest adapter.
 */
public interface LabelValuePair<T> {

    /**
     * This is the label to use if the value is hidden.
     */
    String getLabel();

    /**
     * This is the key value of the item being auto suggested.
     */
    T getValue();
}
