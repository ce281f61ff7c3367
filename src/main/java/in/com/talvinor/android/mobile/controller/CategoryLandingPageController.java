/*
 * Backs a category landing screen and its search box: loadCategoryLandingData and
 * getSpellingSuggestions each start a RESTLoader call with this object as observer.
 * onReceiveResult stores the reply and posts MESSAGE_MODEL_UPDATED or MESSAGE_SEARCH_SUGGESTIONS.
 * Suggestions start with the previous searches that begin with mCurrentQueryString, sorted,
 * followed by server suggestions not already present. mCurrentQueryString is read when the reply
 * arrives, so a later resetSearchQueryString changes how an earlier reply is filtered.
 */
package in.com.talvinor.android.mobile.controller;

import android.app.Activity;
import android.os.Bundle;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.GenericValue;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.CategoryLandingPageData;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryText;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CategoryLandingPageController extends Controller implements RESTLoaderObserver {

	protected Activity mContext;
	private CategoryLandingPageData categoryLandingPageData;

	private List<String> mSearchSuggestions;
	public static final int MESSAGE_MODEL_UPDATED = 1;
	public static final int MESSAGE_SEARCH_SUGGESTIONS = 2;

	/**
	 * Starts empty, and the empty prefix matches every previous search.
	 */
	private String mCurrentQueryString = "";

	public CategoryLandingPageController(Activity context) {
		super();
		mContext = context;
		mSearchSuggestions = new ArrayList<String>();
	}

	public CategoryLandingPageData getCategoryLandingData() {
		return categoryLandingPageData;
	}

	public List<String> getSearchSuggestions() {
		return mSearchSuggestions;
	}

	public void resetSearchQueryString(
			String queryString) {
		mCurrentQueryString = queryString;

	}

	public void getSpellingSuggestions(String query) {
		mCurrentQueryString = query;
		QueryText queryText = new QueryText();
		queryText.setQueryText(mCurrentQueryString);
		RESTLoader.execute(mContext, WebserviceMethodEnums.METHOD_SPELLING_SUGGESTIONS, queryText,
				CategoryLandingPageController.this, true, false);
	}

	public void loadCategoryLandingData(String categoryCode) {
		QueryBundle queryBundle = new QueryBundle();
		Bundle bundle = new Bundle();
		bundle.putString("code", categoryCode);
		queryBundle.setBundle(bundle);
		RESTLoader.execute(mContext, WebserviceMethodEnums.REQUEST_CATEGORY_LANDING_PAGE, queryBundle,
				CategoryLandingPageController.this, true, false);
	}

	@Override
	public void onReceiveResult(RESTLoaderResponse restLoaderResponse,
			WebserviceMethodEnums webserviceEnumMethod) {

		if (restLoaderResponse.getCode() == 1) {
			String jsonResult = restLoaderResponse.getData();

			switch (webserviceEnumMethod) {
				case REQUEST_CATEGORY_LANDING_PAGE:
					// The parse result is stored even when null, and the update message is sent
					// either way.
					categoryLandingPageData = JsonUtils.fromJson(restLoaderResponse.getData(), CategoryLandingPageData.class);
					notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0, 0, null);
					break;
				case METHOD_SPELLING_SUGGESTIONS:
					List<GenericValue> listGenericValue = JsonUtils.fromJsonList(
							jsonResult, "suggestions", GenericValue.class);
					// Example: previous searches {"shoe", "shirt", "bag"} with query "sh" give
					// ["shirt", "shoe"]; server suggestions "shorts" and "shoe" then add only
					// "shorts".
					mSearchSuggestions.clear();
					mSearchSuggestions
							.addAll(filteredAndSortedPreviousSearches());
					if (listGenericValue != null) {
						for (GenericValue genericValue : listGenericValue) {
							if (!mSearchSuggestions.contains(genericValue
									.getValue())) {
								mSearchSuggestions.add(genericValue.getValue());
							}
						}
					}
		
					notifyOutboxHandlers(MESSAGE_SEARCH_SUGGESTIONS, 0, 0, null);
					break;
			}
		} else if (restLoaderResponse.getCode() == 0) {
			switch (webserviceEnumMethod) {
                case REQUEST_CATEGORY_LANDING_PAGE:
                    // A failed landing-page call still sends the update message and leaves the
                    // earlier data in place; a failed spelling call sends nothing.
                    notifyOutboxHandlers(MESSAGE_MODEL_UPDATED, 0, 0, null);
                    break;
                default:
                    break;
			}
		} else if (restLoaderResponse.getCode() == 2) {
			switch (webserviceEnumMethod) {
			case REQUEST_CATEGORY_LANDING_PAGE:
                // Sends message code 77 with the response data as its object.
                notifyOutboxHandlers(77, 0, 0, restLoaderResponse.getData());
                break;

			}
		}
	}

	/**
	 * Rebuilds the list from previous searches alone, without a server call.
	 */
	public void addAllFilteredAndSortedPreviousSearches() {
		mSearchSuggestions.clear();
		mSearchSuggestions.addAll(filteredAndSortedPreviousSearches());
	}

	private List<String> filteredAndSortedPreviousSearches() {
		Set<String> unfilteredStrings = Hybris.getPreviousSearches();
		List<String> filteredStrings = new ArrayList<String>();
		for (String s : unfilteredStrings) {
			// The prefix test is case-sensitive, and null entries are skipped.
			if (s != null && s.startsWith(mCurrentQueryString)) {
				filteredStrings.add(s);
			}
		}
		// Uses natural String order, so uppercase letters sort before lowercase ones.
		Collections.sort(filteredStrings);
		return filteredStrings;
	}

}
