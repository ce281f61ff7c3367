/*
 * Holds the latest auto-complete answer for the whole process: setSuggestions parses it and swaps
 * in a new array, and getSuggestion returns that array.
 */
package in.com.talvinor.android.mobile.data;

import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.List;

/**
 * Holds the latest search suggestions of METHOD_AUTO_COMPLETE.
 */
public class SuggestionManager {

    private static final SuggestionManager mInstance = new SuggestionManager();
    /**
     * Starts empty, so getSuggestion never returns null, even before the first answer.
     */
    private Suggestion[] mSuggestions = new Suggestion[0];

    private SuggestionManager() {
    }

    public static SuggestionManager getInstance() {
        return mInstance;
    }

    /**
     * @param json the server's answer: {"suggestions":[{"value":"..."}, ...]}; anything else
     *             leaves no suggestion
     */
    public void setSuggestions(String json) {
        List<Suggestion> suggestions = JsonUtils.fromJsonList(json, "suggestions", Suggestion.class);
        // Each call swaps in a new array rather than filling the old one, so an array handed out
        // earlier keeps its old entries.
        mSuggestions = suggestions == null ? new Suggestion[0] : suggestions.toArray(new Suggestion[suggestions.size()]);
    }

    public Suggestion[] getSuggestion() {
        return mSuggestions;
    }
}
