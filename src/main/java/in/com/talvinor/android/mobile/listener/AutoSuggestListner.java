/*
 * Callbacks for text changes and item taps, by position, in a suggestion list.
 */
package in.com.talvinor.android.mobile.listener;

public interface AutoSuggestListner {

    void onTextChanged();

    void onItemClicked(int position);
}
