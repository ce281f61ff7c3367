/*
 * Runs a product search screen. Each keystroke in the action-bar search view reaches
 * onQueryTextChange, which refilters previous searches through ProductListController and refreshes
 * the list adapter. For queries of three or more characters it also schedules a delayed
 * spelling-suggestion request. The controller reports back through a Handler built on this
 * activity, so handleMessage refreshes the same list. Submitting a query, or tapping a row,
 * records it as a previous search and opens the product list with that text, while collapsing the
 * search view closes the activity.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.SortOptionsAdapter;
import in.com.talvinor.android.mobile.controller.ProductListController;

/**
 * 
 * This activity handles search operations Search suggestions Recent searches
 * 
 */
public class ProductSearchActivity extends BaseActivity implements
		SearchView.OnQueryTextListener, Handler.Callback {

	private static final String LOG_TAG = ProductSearchActivity.class
			.getSimpleName();

	/**
	 * Holds the newest text, which the delayed runnable reads when it fires, so it asks for
	 * suggestions on the latest text rather than the text typed when it was scheduled.
	 */
	private String mCurrentQueryString = "";

	private Handler mHandler;

	private ProductListController productListController;

	private ListView mSearchList;

	private MenuItem mSearchView;

	/**
	 * Set at each qualifying keystroke; the runnable measures elapsed time from it.
	 */
	private long mStartTime = 0;

	private Handler mSearchHandler = new Handler();

	private Runnable mRunSearchSuggestions = new Runnable() {

		@Override
		public void run() {
			// Requests suggestions only once more than 500 ms have passed since the last
			// qualifying keystroke, otherwise it polls again every 100 ms; because
			// onQueryTextChange posts it with a 2000 ms delay, this check normally passes on the
			// first run.
			if (System.currentTimeMillis() - mStartTime > 500.0f) {
				productListController.getSpellingSuggestions(
						ProductSearchActivity.this, mCurrentQueryString);
			} else {
				mSearchHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		getActionBar().setDisplayShowTitleEnabled(false);
		productListController = new ProductListController();
		// Handler(this) sends the controller's messages to handleMessage on the thread running
		// onCreate, the UI thread, so adapter refreshes there are allowed.
		productListController.addOutboxHandler(new Handler(this));
		productListController.addAllFilteredAndSortedPreviousSearches();

		mSearchList = (ListView) findViewById(R.id.search_suggestion_list);

		// The adapter is never replaced; later updates only call notifyDataSetChanged, so changes
		// appear only if the controller alters the collection returned here.
		mSearchList.setAdapter(new SortOptionsAdapter(
				ProductSearchActivity.this, productListController
						.getSearchSuggestions()));

		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				String searchString = (String) mSearchList
						.getItemAtPosition(position);
				// Tapping a row acts exactly like submitting that text.
				onQueryTextSubmit(searchString);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_product, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		mSearchView = menu.findItem(R.id.product_search);
		SearchView searchView = (SearchView) mSearchView.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint("Search for products");
		customizeSearchView(searchView);
		searchView.setOnQueryTextListener(this);
		// Expanded at once so the search field is open on entry; collapsing it later runs the
		// listener below and finishes the activity.
		mSearchView.expandActionView();
		mSearchView.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(final MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(final MenuItem item) {
				finish();
				return true;
			}
		});

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return true;
	}

	@Override
	protected void customizeSearchView(SearchView searchView) {
		// Finds the search field and its close button by fixed child positions inside SearchView's
		// internal layout (child 0, then 2, then 1, then 0 or 1).
		LinearLayout searchBar = (LinearLayout) ((LinearLayout) searchView
				.getChildAt(0)).getChildAt(2);
		LinearLayout searchPlate = (LinearLayout) searchBar.getChildAt(1);
		searchPlate
				.setBackgroundResource(R.drawable.textfield_search_selected_holo_light);
		AutoCompleteTextView searchText = (AutoCompleteTextView) searchPlate
				.getChildAt(0);
		searchText.setTextColor(getResources().getColor(R.color.white));
		searchText
				.setHintTextColor(getResources().getColor(R.color.white));
		ImageView searchClose = (ImageView) searchPlate.getChildAt(1);
		searchClose.setBackgroundResource(android.R.color.transparent);
		searchClose.setImageResource(R.drawable.icon_searchview_cross);
	}

	@Override
	public boolean onQueryTextSubmit(String strQuery) {
		// The trimmed text is both stored as a previous search and passed as the "search_string"
		// extra.
		String searchQuery = strQuery.trim();
		Hybris.addPreviousSearch(searchQuery);
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("search_string", searchQuery);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Returning false leaves the SearchView free to run its default submit handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		mCurrentQueryString = query;
		// Under three characters any pending request is cancelled; otherwise the 2000 ms timer
		// restarts, so typing "sho" then "shoe" within two seconds sends one request, for "shoe".
		if (mCurrentQueryString.length() < 3) {
			mSearchHandler.removeCallbacks(mRunSearchSuggestions);
		} else {
			mSearchHandler.removeCallbacks(mRunSearchSuggestions);
			mStartTime = System.currentTimeMillis();
			mSearchHandler.postDelayed(mRunSearchSuggestions, 2000);
		}
		// Previous-search filtering runs on every change, whatever the length, including an empty
		// query.
		productListController.resetSearchQueryString(mCurrentQueryString);
		productListController.addAllFilteredAndSortedPreviousSearches();
		((SortOptionsAdapter) mSearchList.getAdapter())
				.notifyDataSetChanged();
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every path returns false, including the suggestions case.
		boolean returnValue = false;
		switch (msg.what) {
		// spelling suggestions received
		case ProductListController.MESSAGE_SEARCH_SUGGESTIONS:
			((BaseAdapter) mSearchList.getAdapter()).notifyDataSetChanged();
			break;
		default:
			returnValue = false;
			break;
		}
		return returnValue;
	}

}
