package in.com.talvinor.android.mobile.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.listener.OnGlobalCategoryClickListener;
import in.com.talvinor.android.mobile.utility.DrawerLayoutInstaller;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.android.mobile.view.ViewGlobalSlidingCategory;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.utility.CommonUtils;

import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity implements OnGlobalCategoryClickListener{

    private static final String TAG = BaseActivity.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    protected DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    Handler mActivityLaunchHandler = new Handler();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Create an object of the progress dialog.
        mProgressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so every showLoadingDialog(true) needs a
        // matching showLoadingDialog(false).
        mProgressDialog.setCancelable(false);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This runs on every activity creation and passes the application context, not the
        // activity.
        CommonUtils.setContext(getApplicationContext());
	}

  
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu on each resume, which triggers onPrepareOptionsMenu again.
        invalidateOptionsMenu();
    }


    /**
     * Sets the Content view for this Activity.  
     * 
     * @param layoutResID  - The layout resource id of the {@link View}
     * @param setUpGlobalDrawer - boolean flag which if set to true, sets up 
     * the global drawer.
     */
    protected void setContentView(int layoutResID, boolean setUpGlobalDrawer) {

    	super.setContentView(layoutResID);
    	// Without the drawer, mDrawerLayout and mDrawerToggle stay null. The category-click and
    	// menu code check for that.
    	if(setUpGlobalDrawer) {
    		setupDrawer();
    	}
    	
    }

    /**
     * Sets the Content view for this Activity.
     * 
     * @param layoutResID  - The layout resource id of the {@link View}
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    
    /**
     * Sets up the global drawer.
     */
    private void setupDrawer() {

    	ViewGlobalSlidingCategory globalSlidingCategoryView = new ViewGlobalSlidingCategory(this, this);
        // The listener is left null here; the toggle below is installed as the listener instead.
        mDrawerLayout = DrawerLayoutInstaller
                .from(this)
                .drawerLayout(R.layout.drawer_root)
                .drawerLeftView((globalSlidingCategoryView))
                .drawerListener(null)
                .build();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.accept, R.string.accept) {
            
            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                super.onDrawerClosed(view);

            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            // The indicator follows the drawer's state, also after a recreation.
            mDrawerToggle.syncState();
        }
    }


    @Override
    public void onGlobalCategoryClick(Category category, boolean isHeaderCategory) {
        //Call the category screen intent.
    	if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    	// The launch is posted 250 ms after the drawer starts closing instead of running at once.
    	// The lambda-captured arguments must stay effectively final.
    	mActivityLaunchHandler.postDelayed(new Runnable() {
    		
			@Override
			public void run() {
				if (isHeaderCategory) {
					launchCategorySpecificLandingPage(category);
				} else {
					launchProductListActivity(category.getTitle(), category.getCode());
				}
				
			}
		}, 250);
    	
    }

    protected void launchCategorySpecificLandingPage(Category catgry) {
        Intent intent = new Intent(getApplicationContext(), CategoryLandingScreen.class);
        // If the target activity is already in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only title and code are copied into a fresh Category before it is put in the Intent.
        Category category = new Category();
        category.setTitle(catgry.getTitle());
        category.setCode(catgry.getCode());
        intent.putExtra("category_type", category);
        startActivity(intent);

    }

    protected void launchProductListActivity(String categoryTitle, String categoryCode) {
        Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Category category = new Category();
        category.setTitle(categoryTitle);
        // The raw code is wrapped by the format_category_code string resource before it is passed
        // on.
        category.setCode(String.format(getString(R.string.format_category_code), categoryCode));
        intent.putExtra("category_type", category);
        startActivity(intent);
    }

    protected void launchProductDetailActivity(String productCode) {
        Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
        intent.putExtra("product_code", productCode);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Logger.logMessage("MenuUtil", "BASE ACTIVITY ON CREATE MENU");
    	// Menu items are added only when the global drawer is set up.
    	if (mDrawerLayout != null) {
	        MenuUtil.onCreateOptionsMenu(menu, this, mDrawerLayout);
    	}
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	Logger.logMessage("MenuUtil", "BASE ACTIVITY ON PREPERARE  MENU");
        boolean isVisible = false;
        // Always passes false.
        MenuUtil.onPrepareOptionsMenu(isVisible, menu);
        return true;
    }

    /**
     * Called when a panel's menu is opened by the user. This may also be
     * called when the menu is changing from one type to another (for
     * example, from the icon menu to the expanded menu).
     * 
     * This method displays the icons in the overflow menu.
     * 
     * @param featureId The panel that the menu is being opened
     * @param menu The menu being opened
     * @return Return true to allow the menu to open, or false to prevent
     *         the menu from opening.
     *
     * @see android.app.Activity#onPanelClosed(int, Menu)
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // This calls MenuBuilder's hidden setOptionalIconsVisible through reflection so
            // overflow items show icons. If the method is missing, the menu opens without icons.
            // Any other failure is rethrown.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles Home first; anything it does not consume goes to MenuUtil.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) 
        		|| MenuUtil.onOptionsItemSelected(item,this);
    }
    
 // Changing the look and feel of the search view
    /**
     * Allows the for customization of the {@link SearchView}.
     * @param searchView - The {@link SearchView}.
     */
    protected void customizeSearchView(SearchView searchView) {
    	// This walks the platform SearchView's child views by index. If the child order differs,
    	// these casts or lookups fail at runtime.
    	LinearLayout mainLayout = (LinearLayout) searchView.getChildAt(0);
    	LinearLayout layout1 = (LinearLayout) mainLayout.getChildAt(2);
        LinearLayout layout2 = (LinearLayout) layout1.getChildAt(1);
        layout2.setBackgroundResource(R.drawable.textfield_search_selected_holo_light);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) layout2.getChildAt(0);
        autoComplete.setTextColor(getResources().getColor(R.color.white));
        autoComplete.setHintTextColor(getResources().getColor(R.color.white));
        ImageView cancelIcon = (ImageView) layout2.getChildAt(1);
        cancelIcon.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        cancelIcon.setImageResource(R.drawable.icon_searchview_cross);
    }

  //***************** Functions to handle the loading of data********************************//
    /**
     * Shows the loading Dialog between various stages and fragments.
     * 
     * @param show - If flag is set to true, the dialog is shown.
     * @param resMessageId - The message that needs to be shown when the dialog
     * is shown
     */
    private void showProgressDialog(final boolean show, int resMessageId) {
        if (show) {
        	// An already visible dialog is left alone, so its message is not updated.
        	if (!mProgressDialog.isShowing()) {
	            String message = getString(R.string.loading_message_default);
	            try{
	                // When resMessageId is 0, getString throws Resources.NotFoundException and the
	                // default message is kept.
	                message = getString(resMessageId);
	            }
	            catch(Exception e){
	                LoggingUtils.e(TAG, e.getLocalizedMessage(), null);
	            }
	            mProgressDialog.setMessage(message);
	            mProgressDialog.show();
        	}
        } else {
        	// Dismissing only a visible dialog makes repeated false calls harmless.
        	if (mProgressDialog.isShowing()) {
	            mProgressDialog.dismiss();
        	}
        }
    }
    
    /**
     * Shows the Loading Dialog on the UI with the given message.
     * 
     * @param show - The flag, which if set to true shows the message.
     * @param resStringMessage - The message resource to show.
     */
    public void showLoadingDialog(boolean show, int resStringMessage) {
        showProgressDialog(show, resStringMessage);
    }

    /**
     * Show the loading dialog on the screen with the default message.
     * 
     * @param show - The Boolean to display the dialog.
     */
    public void showLoadingDialog(boolean show) {
        // 0 is not a valid resource id, so this always shows the default loading message.
        showProgressDialog(show, 0);
    }

}
