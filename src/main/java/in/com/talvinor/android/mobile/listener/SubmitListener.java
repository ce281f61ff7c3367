/*
 * Callback that passes a list of string parameters on submit.
 */
package in.com.talvinor.android.mobile.listener;

import java.util.ArrayList;

public interface SubmitListener {

    void onSubmit(ArrayList<String> parmeter);
}
