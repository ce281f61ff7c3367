/*
 * Callback with a single no-argument submit action for the implementer.
 */
package in.com.talvinor.android.mobile.listener;

public interface ActionGo {

    void submit();
}
