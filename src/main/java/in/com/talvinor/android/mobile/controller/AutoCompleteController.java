/*
 * Watches typed text and turns it into autocomplete lookups, then hands the results to the hosting
 * activity. onTextChanged starts a REST request through getSuggestions for text of 3 to 10
 * characters. onReceiveResult stores the returned JSON in the SuggestionManager singleton, then
 * tells the activity and the outbox handlers. onItemClick sets a flag so the text change caused by
 * choosing a suggestion does not start a new lookup.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import in.com.talvinor.android.mobile.data.SuggestionManager;
import in.com.talvinor.android.mobile.listener.AutoSuggestListner;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryText;

public class AutoCompleteController extends Controller implements TextWatcher, RESTLoaderObserver,
        AdapterView.OnItemClickListener {

    /**
     * Cast to AutoSuggestListner in the callbacks, so the context passed in must be an Activity
     * implementing that interface, or a ClassCastException follows.
     */
    private Activity mContext;
    private boolean isClickedOnItem = false;

    public static final int MESSAGE_GET_SUGGESTION_SUCCESS = 1;
    public static final int MESSAGE_GET_SUGGESTION_FAILURE = 2;
    public static final int MESSAGE_GET_SUGGESTION_NETWORK_ERROR = 3;

    public AutoCompleteController(Context context) {
        mContext = (Activity) context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An emptied field is ignored entirely, so the click flag stays set until the next
        // non-empty change.
        if (s.length() != 0) {
            // A text change caused by picking a suggestion does not trigger a new lookup
            if (s.length() >= 3 && s.length() <= 10 && isClickedOnItem == false) {
                getSuggestions(mContext, s.toString());
            } else {
                // Reached for text under 3 or over 10 characters as well as after a click; e.g.
                // picking a 5-character suggestion skips the lookup and clears the flag here, so
                // typing a 6th character looks up again.
                isClickedOnItem = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void getSuggestions(Activity context, String queryText) {
        QueryText query = new QueryText();
        query.setQueryText(queryText);
        RESTLoader
                .execute(context, WebserviceMethodEnums.METHOD_AUTO_COMPLETE, query, this, true, false);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
                                WebserviceMethodEnums webserviceEnumMethod) {
        // Code 1 is handled as success and 0 as failure; any other value is a network error whose
        // data goes to the handlers.
        if (restLoaderResponse.getCode() == 1) {
            switch (webserviceEnumMethod) {
                case METHOD_AUTO_COMPLETE:
                    String jsonResult = restLoaderResponse.getData();
                    // Suggestions are stored before the activity is told, so its onTextChanged can
                    // read the new list.
                    SuggestionManager.getInstance().setSuggestions(jsonResult);
                    ((AutoSuggestListner)mContext).onTextChanged();
                    notifyOutboxHandlers(MESSAGE_GET_SUGGESTION_SUCCESS, 0, 0, null);
                    break;
            }
        } else if (restLoaderResponse.getCode() == 0) {
            switch (webserviceEnumMethod) {
                case METHOD_AUTO_COMPLETE:
                    notifyOutboxHandlers(MESSAGE_GET_SUGGESTION_FAILURE, 0, 0, null);
                    break;
            }

        } else {
            notifyOutboxHandlers(MESSAGE_GET_SUGGESTION_NETWORK_ERROR, 0, 0,
                    restLoaderResponse.getData());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isClickedOnItem = true;
        ((AutoSuggestListner)mContext).onItemClicked(position);
    }
}
