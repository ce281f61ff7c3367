package in.com.talvinor.android.mobile.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnGlobalCategoryClickListener;
import in.com.talvinor.android.mobile.utility.DrawerLayoutInstaller;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.android.mobile.view.ViewGlobalSlidingCategory;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

/**
 * ListActivity base that adds an optional global category drawer, a shared progress dialog and an
 * action bar home/up button. Subclasses choose whether the drawer is installed.
 */
public class BaseListActivity extends ListActivity implements OnGlobalCategoryClickListener {

	private static final String LOG_TAG = BaseListActivity.class.getSimpleName();

	private ProgressDialog mProgressDialog;

	private DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Handler to launch the menu item selected intent.
	 */
	Handler mActivityLaunchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once here, so showLoadingDialog must not be called before onCreate. It is not
		// cancelable, so only showLoadingDialog(false) closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		if (getActionBar() != null) {
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * The drawer is built only when the flag is true. Otherwise mDrawerLayout and mDrawerToggle
	 * stay null, which the null checks in onPostCreate, onGlobalCategoryClick and
	 * onOptionsItemSelected allow for.
	 */
	protected void setContentView(int layoutResID, boolean setUpGlobalDrawer) {
		super.setContentView(layoutResID);
		if (setUpGlobalDrawer) {
			setupDrawer();
		}
	}

	/**
	 * This overload never installs the drawer.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	private void setupDrawer() {
		ViewGlobalSlidingCategory viewGlobalSlidingCategory = new ViewGlobalSlidingCategory(this, this);
		mDrawerLayout = DrawerLayoutInstaller.from(this).drawerLayout(R.layout.drawer_root)
				.drawerLeftView(viewGlobalSlidingCategory).drawerListener(null).build();

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.accept, R.string.accept) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		// The toggle replaces the null listener given to the builder, so it can follow the
		// drawer's open and closed state for the home icon.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer state after any restore in onCreate.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onGlobalCategoryClick(final Category category, final boolean isHeaderCategory) {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}
		// Waits 250 ms after starting the drawer close before launching the next screen.
		mActivityLaunchHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isHeaderCategory) { // product category from global menu sliding menu clicked
					launchCategorySpecificLandingPage(category);
				} else { // product sub category clicked.
					launchProductListActivity(category.getTitle(), category.getCode());
				}
			}
		}, 250);
	}

	/**
	 * This method launches the category specific landing page when category is clicked from drawer.
	 *
	 * @param category category for which launch needs to done.
	 */
	private void launchCategorySpecificLandingPage(Category category) {
		Intent categoryLandingIntent = new Intent(getApplicationContext(), CategoryLandingScreen.class);
		// If the target activity is already in the task, the activities above it are cleared.
		categoryLandingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the title and code of the clicked category are copied into the extra.
		Category headerCategory = new Category();
		headerCategory.setTitle(category.getTitle());
		headerCategory.setCode(category.getCode());
		categoryLandingIntent.putExtra("category_type", headerCategory);
		startActivity(categoryLandingIntent);
	}

	/**
	 * This method handles launch of a new Product List page based on category title and code
	 *
	 * @param categoryTitle - title of the category for which the intent should be launched.
	 * @param categoryCode  - code of the category, for which the intent should be launched.
	 */
	protected void launchProductListActivity(String categoryTitle, String categoryCode) {
		Intent productListIntent = new Intent(getApplicationContext(), ProductListActivity.class);
		productListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Category prodListCategory = new Category();
		prodListCategory.setTitle(categoryTitle);
		// The raw code is inserted into the format_category_code pattern, so the extra carries the
		// formatted code, not the original.
		prodListCategory.setCode(String.format(getString(R.string.format_category_code), categoryCode));
		productListIntent.putExtra("category_type", prodListCategory);
		startActivity(productListIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtil.onCreateOptionsMenu(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return MenuUtil.onOptionsItemSelected(item, this);
	}

	/**
	 * This method customizes the def search view with new background to the dialog box.
	 *
	 * @param searchView - the def search view in action bar
	 */
	protected void customizeSearchView(SearchView searchView) {
		// Relies on SearchView's internal child order: child 0, then 2, then 1, then children 0
		// and 1. A different hierarchy makes these casts or lookups throw.
		LinearLayout searchPlate, searchText;
		searchPlate = (LinearLayout) searchView.getChildAt(0);
		LinearLayout searchLayout = (LinearLayout) searchPlate.getChildAt(2);
		searchText = (LinearLayout) searchLayout.getChildAt(1);
		searchText.setBackgroundResource(R.drawable.textfield_search_selected_holo_light);

		AutoCompleteTextView autoComplete;
		autoComplete = (AutoCompleteTextView) searchText.getChildAt(0);
		autoComplete.setTextColor(getResources().getColor(R.color.white));
		autoComplete.setHintTextColor(getResources().getColor(R.color.white));

		// Close icon
		ImageView closeImage;
		closeImage = (ImageView) searchText.getChildAt(1);
		closeImage.setBackgroundResource(android.R.color.transparent);
		closeImage.setImageResource(R.drawable.icon_searchview_cross);
	}

	/**
	 * Shows or hides the progress dialog. Falls back to the default loading message when the given
	 * string resource cannot be resolved.
	 */
	private void showProgressDialog(boolean show, int resMessage) {
		if (show) { // check to display the dialog
			// If the dialog is already showing, its message is not changed.
			if (!mProgressDialog.isShowing()) {
				// The default message is set first so it stays if resMessage cannot be resolved.
				// For example, 0 makes getString throw, which is logged, and the default is shown.
				String loadingMessageDef = getString(R.string.loading_message_default);
				mProgressDialog.setMessage(loadingMessageDef);
				try { // assigning string param from the caller
					mProgressDialog.setMessage(getString(resMessage));
				} catch (Exception e1) {
					LoggingUtils.e(LOG_TAG, e1.getLocalizedMessage(), null);
				}
				mProgressDialog.show();
			}
		} else if (!show) { // dismiss the progress dialog if already showing
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Shows or hides the progress dialog. This allows the user to not have a progress bar
	 * visible if the application is doing background work
	 *
	 * @param enabled - true if you want a progress indicator to be visible to the user false otherwise
	 * @param stringId - string resource of the message to show
	 */
	public void showLoadingDialog(boolean enabled, int stringId) {
		showProgressDialog(enabled, stringId);
	}

	/**
	 * Shows or hides the progress dialog. This allows the user to not have a progress bar
	 * visible if the application is doing background work
	 *
	 * @param enabled true if you want a progress indicator to be visible to the user false otherwise
	 */
	public void showLoadingDialog(boolean enabled) {
		// Resource id 0 never resolves, so the default loading message is always shown.
		showProgressDialog(enabled, 0);
	}

}
