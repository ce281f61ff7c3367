package in.com.talvinor.androidsdk.mobilesdk;

/**
 * The boolean and int constants are inlined where used, so changing one requires rebuilding its
 * users.
 */
public final class ExternalConstants {
	// Flag to decide to display products or categories in category view
	public static final boolean PRODUCTS_IN_CATEGORY_VIEW = true;

	// Search Suggestion callback delay
	public static final float SEARCH_SUGGESTION_DELAY = 500;

	public static final int MAX_PREVIOUS_SEARCHES = 10;

	public static final Integer QUERY_PAGE_SIZE = 20;
}
