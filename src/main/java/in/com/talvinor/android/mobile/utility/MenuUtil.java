/*
 * Static helpers that build, refresh and handle an activity's action bar options menu. The
 * onCreate methods inflate a menu resource, attach a CartItemClickListener to the cart item's
 * action view and draw the cart badge from the shared static unit count. onPrepareOptionsMenu then
 * swaps icons and the login or logout title to match the current state. onOptionsItemSelected maps
 * each selected id to an activity, dialog or external intent, and logoutUser clears login state
 * and the cart count once the server confirms, then invalidates the menu so the prepare step runs
 * again.
 */
package in.com.talvinor.android.mobile.utility;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.AccountListActivity;
import in.com.talvinor.android.mobile.activity.BecomeDealerActivity;
import in.com.talvinor.android.mobile.activity.CartList;
import in.com.talvinor.android.mobile.activity.FeedbackActivity;
import in.com.talvinor.android.mobile.activity.LoginActivity;
import in.com.talvinor.android.mobile.activity.MainActivity;
import in.com.talvinor.android.mobile.activity.MyOrdersActivity;
import in.com.talvinor.android.mobile.activity.NotificationActivity;
import in.com.talvinor.android.mobile.activity.PolicyActivity;
import in.com.talvinor.android.mobile.activity.StoreLocatorActivity;
import in.com.talvinor.android.mobile.activity.TrackYourOrderActivity;
import in.com.talvinor.android.mobile.activity.WishListActivity;
import in.com.talvinor.android.mobile.animation.v2Animationutils;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.fragment.PolicyFragment;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;

import java.util.HashMap;

public class MenuUtil {

	/**
	 * Set only by the three-argument onCreateOptionsMenu; onPrepareOptionsMenu falls back to the
	 * application context when it is still null, since it only needs resources.
	 */
	static Context activityLocal;

	// cart unit count
	private static int cartUnitsCount = 0;
	/**
	 * One-shot flag: updateCartMenuIcon shakes the cart view only while this is true, and both the
	 * shake and an empty cart reset it.
	 */
	private static boolean isAnimateCartIcon = false;

	private static final HashMap< Integer, Integer > drawerMap = new HashMap< Integer, Integer >( 5 );

	/**
	 * Only stores the count; the badge changes the next time a menu is created and
	 * updateCartMenuIcon runs.
	 */
	public static void setCartUnitsCount( int unitCount ) {

		cartUnitsCount = unitCount;
	}

	public static int getCartUnitsCount() {

		return cartUnitsCount;
	}

	/**
	 * Called after a confirmed logout so the next menu built shows no badge.
	 */
	public static void clearCartUnitCount() {

		cartUnitsCount = 0;
	}

	public static void enableCartViewAnimation() {

		isAnimateCartIcon = true;
	}

	public static void disableCartViewAnimation() {

		isAnimateCartIcon = false;
	}

	public static boolean onCreateProductDetailsOptionsMenu( Menu menu, Activity activity ) {

		// Inflate the menu items for use in the action bar
		MenuInflater inflater = activity.getMenuInflater();
		// The cart item must have an action view, because the listener and the badge update both
		// use it without a null check.
		inflater.inflate( R.menu.product_details, menu );

		final MenuItem cartItem = menu.findItem( R.id.cart );
		// The instance need not be kept, as the action view holds it as its click and long-click
		// listener.
		new CartItemClickListener( cartItem, R.string.menu_cart, menu );
		updateCartMenuIcon( cartItem );

		return true;
	}

	public static boolean onCreateOptionsMenu( Menu menu, Activity activity ) {

		MenuInflater inflater = activity.getMenuInflater();
		// Same wiring as the product details menu but with the main menu resource.
		inflater.inflate( R.menu.main, menu );

		final MenuItem cartItem = menu.findItem( R.id.cart );
		new CartItemClickListener( cartItem, R.string.menu_cart, menu );
		updateCartMenuIcon( cartItem );

		return true;
	}

	/**
	 * Besides the main menu setup, this overload stores the activity for onPrepareOptionsMenu and
	 * hides the search, account, store and cart items while a drawer is open.
	 */
	public static boolean onCreateOptionsMenu( Menu menu, final Activity activity, DrawerLayout drawerLayout ) {

		activityLocal = activity;
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate( R.menu.main, menu );

		boolean visible = true;
		if ( null != drawerLayout ) {
			// Example: with the start drawer open, visible becomes false and all four action items
			// are hidden; with no drawer passed they stay shown.
			visible = !drawerLayout.isDrawerOpen( Gravity.START );
		}

		MenuItem searchItem = menu.findItem( R.id.search_for_product );
		searchItem.setVisible( visible );

		MenuItem accountItem = menu.findItem( R.id.account );
		accountItem.setVisible( visible );

		MenuItem storeItem = menu.findItem( R.id.store_finder );
		storeItem.setVisible( visible );

		final MenuItem cartItem = menu.findItem( R.id.cart );
		cartItem.setVisible( visible );
		new CartItemClickListener( cartItem, R.string.menu_cart, menu );
		updateCartMenuIcon( cartItem );

		return true;
	}

	/**
	 * Refreshes items whose look depends on state, so it must run after one of the onCreate
	 * methods has inflated a menu that holds these ids; each missing id is skipped.
	 */
	public static boolean onPrepareOptionsMenu( boolean isOnHomeScreen, Menu menu ) {

		MenuItem menuItem = menu.findItem( R.id.cart );
		if ( activityLocal == null ) {
			activityLocal = Hybris.getAppContext();
		}
		if ( menuItem != null ) {
			// An expanded action view gets the plain cart icon, a collapsed one the reverse
			// variant.
			if ( menuItem.isActionViewExpanded() ) {
				menuItem.setIcon( activityLocal.getResources().getDrawable( R.drawable.ic_menu_cart_empty ) );
			} else {
				menuItem.setIcon( activityLocal.getResources().getDrawable( R.drawable.ic_menu_cart_empty_reverse ) );
			}
		}
		menuItem = menu.findItem( R.id.logout );
		if ( menuItem != null ) {
			// The same item serves as login when nobody is logged in, which is why the logout case
			// in onOptionsItemSelected opens LoginActivity for guests.
			menuItem.setTitle( Hybris.isUserLoggedIn() ? R.string.logout_title : R.string.login_title );
			menuItem.setIcon( Hybris.isUserLoggedIn() ? R.drawable.ic_menu_logout : R.drawable.ic_menu_login );
		}
		menuItem = menu.findItem( R.id.notification );
		if ( menuItem != null ) {
			// On the home screen the notification item is pinned to the bar; elsewhere it moves
			// into the overflow with the reverse icon.
			if ( isOnHomeScreen ) {
				menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
				menuItem.setIcon( R.drawable.ic_menu_notification );
			} else {
				menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER );
				menuItem.setIcon( R.drawable.ic_menu_notification_reverse );
			}
		}
		return true;
	}

	/**
	 * Returns false without inflating anything; an activity that returns this from
	 * onCreateOptionsMenu gets no options menu shown.
	 */
	public static boolean onCreateCartListingOptionsMenu( Menu menu, Activity activity ) {

		return false;
	}

	/**
	 * Gives the cart's custom action view the behaviour of a normal menu button: a tap selects the
	 * item and a long press shows its title as a toast hint.
	 */
	static class CartItemClickListener implements View.OnClickListener, View.OnLongClickListener {
		private MenuItem mCartMenuItem;
		private int mStringId;
		private Menu mMenu;
		private View mCartView;

		CartItemClickListener( MenuItem cartMenuItem, int stringId, Menu menu ) {

			mCartMenuItem = cartMenuItem;
			mStringId = stringId;
			mMenu = menu;

			mCartView = mCartMenuItem.getActionView();
			mCartView.setOnClickListener( this );
			mCartView.setOnLongClickListener( this );
		}

		@Override
		public void onClick( View v ) {

			// Routing through the menu makes a tap on the action view arrive as an ordinary
			// selection of the cart id, the same as onOptionsItemSelected's cart case.
			mMenu.performIdentifierAction( mCartMenuItem.getItemId(), 0 );
		}

		@Override
		public boolean onLongClick( View v ) {

			final int[] screenPos = new int[2];
			final Rect displayFrame = new Rect();
			mCartView.getLocationOnScreen( screenPos );
			mCartView.getWindowVisibleDisplayFrame( displayFrame );

			final Context context = mCartView.getContext();
			final int width = mCartView.getWidth();
			final int height = mCartView.getHeight();
			// bottomY is the view's bottom edge on screen. Example: y=50 and height 56 give 106,
			// which is below a 1800 px visible frame, so the hint goes along the top.
			final int bottomY = screenPos[1] + height; // y + height

			final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			final Toast cheatSheet = Toast.makeText( context, mStringId, Toast.LENGTH_SHORT );
			// The right-gravity x offset is the distance from the screen's right edge to the
			// view's centre. Example: screen width 1080, view x 960 and width 112 give 1080 - 960
			// - 56 = 64.
			if ( bottomY < displayFrame.height() ) {
				// Show along the top; follow action buttons
				cheatSheet.setGravity( Gravity.TOP | Gravity.RIGHT, screenWidth - screenPos[0] - width / 2, height );
			} else {
				// Show along the bottom center
				cheatSheet.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height );
			}
			cheatSheet.show();
			return true;
		}
	}

	/**
	 * A zero count hides the badge and drops any pending shake; a positive count writes the
	 * number, shows the badge and shakes the view once if the flag is set.
	 */
	private static void updateCartMenuIcon( MenuItem cartMenuItem ) {

		View cartView = cartMenuItem.getActionView();
		TextView cartItemcount = (TextView) cartView.findViewById( R.id.tvCartItemCount );
		if ( getCartUnitsCount() == 0 ) {
			cartItemcount.setVisibility( TextView.GONE );
			disableCartViewAnimation();
		} else {
			cartItemcount.setText( String.valueOf( getCartUnitsCount() ) );
			cartItemcount.setVisibility( TextView.VISIBLE );
			if ( isAnimateCartIcon ) {
				animateCartIcon( cartView );
			}
		}
	}

	private static void animateCartIcon( View cartView ) {

		// The flag is cleared before starting, so a later menu refresh does not shake again until
		// enableCartViewAnimation is called once more.
		disableCartViewAnimation();
		final ObjectAnimator objectAnimator = v2Animationutils.AnimationShake( cartView );
		objectAnimator.start();
	}

	/**
	 * Returns true for each listed id and false for any other, so the caller can hand unknown
	 * items to the framework.
	 */
	public static boolean onOptionsItemSelected( MenuItem item, final Activity activity ) {

		boolean isHandled = false;
		Intent launchNewIntent;
		switch ( item.getItemId() ) {
		case R.id.cart:
			launchNewIntent = new Intent( activity, CartList.class );
			activity.startActivity( launchNewIntent );
			isHandled = true;
			break;

		case R.id.logout:
			// Guests are sent to login; logged-in users must confirm in a dialog, and only the
			// positive button starts logoutUser.
			if ( !Hybris.isUserLoggedIn() ) {
				launchNewIntent = new Intent( activity, LoginActivity.class );
				activity.startActivity( launchNewIntent );
			} else {
				final ConfirmationFragment exitDialog = ConfirmationFragment.newInstance( activity, R.string.logout_title, R.string.logout_text,
						new ConfirmationFragment.FragmentActionCallbackListener() {
							@Override
							public void onClickPositiveButton() {

								logoutUser( activity );
							}

							@Override
							public void onClickNegativeButton() {

							}
						} );
				exitDialog.show( activity.getFragmentManager(), "exit_confirmation_fragment" );
			}
			isHandled = true;
			break;

		case R.id.notification:
			Intent intentNotify = new Intent( activity, NotificationActivity.class );
			activity.startActivity( intentNotify );
			isHandled = true;
			break;

		case R.id.account:
			launchNewIntent = new Intent( activity, AccountListActivity.class );
			activity.startActivity( launchNewIntent );
			isHandled = true;
			break;

		case R.id.mywishlist:
			// The wish list needs a logged-in user, otherwise the login screen opens instead.
			if ( Hybris.isUserLoggedIn() ) {
				launchNewIntent = new Intent( activity, WishListActivity.class );
				activity.startActivity( launchNewIntent );
			} else {
				launchNewIntent = new Intent( activity, LoginActivity.class );
				activity.startActivity( launchNewIntent );
			}
			isHandled = true;
			break;

		case R.id.trackyourorder:
			// Logged-in users see their order list, while guests get the order tracking screen.
			if ( Hybris.isUserLoggedIn() ) {
				launchNewIntent = new Intent( activity, MyOrdersActivity.class );
				activity.startActivity( launchNewIntent );
			} else {
				launchNewIntent = new Intent( activity, TrackYourOrderActivity.class );
				activity.startActivity( launchNewIntent );
			}
			isHandled = true;
			break;

		case R.id.myorders:
			if ( !Hybris.isUserLoggedIn() ) {
				launchNewIntent = new Intent( activity, LoginActivity.class );
				activity.startActivity( launchNewIntent );
			} else {
				launchNewIntent = new Intent( activity, MyOrdersActivity.class );
				activity.startActivity( launchNewIntent );
			}
			isHandled = true;
			break;

		case R.id.rateus:
			// Tries the store app's market scheme first; if no activity handles it, the catch
			// opens the same package page over http.
			Uri uri = Uri.parse( "market://details?id=" + activity.getPackageName() );
			Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri );
			goToMarket.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			try {
				activity.startActivity( goToMarket );
			} catch ( ActivityNotFoundException e ) {
				activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=" + activity.getPackageName() ) ) );
			}
			isHandled = true;
			break;

		case R.id.contactus:
		case R.id.termsconditions:
		case R.id.faq:
		case R.id.aboutus:
			// These four ids share one screen, and the selected menu id itself is passed as the
			// policy extra to pick the content.
			launchNewIntent = new Intent( activity, PolicyActivity.class );
			launchNewIntent.putExtra( "policy", item.getItemId() );
			activity.startActivity( launchNewIntent );
			Logger.logMessage( "MENU UTILITY", "policies" );
			isHandled = true;
			break;

		case R.id.store_finder:
			launchNewIntent = new Intent( activity, StoreLocatorActivity.class );
			activity.startActivity( launchNewIntent );
			isHandled = true;
			break;

		case R.id.become_dealer:
			launchNewIntent = new Intent( activity, BecomeDealerActivity.class );
			activity.startActivity( launchNewIntent );
			isHandled = true;
			break;

		case R.id.feedback:
			launchNewIntent = new Intent( activity, FeedbackActivity.class );
			activity.startActivity( launchNewIntent );
			isHandled = true;
			break;

		case R.id.policies:
			// The dialog's chosen value is sent on as the same policy extra that the four policy
			// menu ids use.
			final PolicyFragment dialog = PolicyFragment.newInstance( activity, R.string.menu_policies, -1, new PolicyFragment.FragmentListener() {
				@Override
				public void onClickPositiveButton( int item ) {

					Intent launchNewIntent = new Intent( activity, PolicyActivity.class );
					launchNewIntent.putExtra( "policy", item );
					activity.startActivity( launchNewIntent );
				}
			} );
			dialog.show( activity.getFragmentManager(), "policy_fragment" );
			isHandled = true;
			break;


		case R.id.share_app:
			// Any exception while building or starting the share chooser is swallowed, and the
			// item still counts as handled.
			try {
				Intent i = new Intent( android.content.Intent.ACTION_SEND );
				i.setType( "text/plain" );
				i.putExtra( android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) );
				String sAux = activity.getString(R.string.share_app);
				sAux = sAux + "http://share.example/app";
				i.putExtra( android.content.Intent.EXTRA_TEXT, sAux );
				activity.startActivity( Intent.createChooser( i, "choose one" ) );
			} catch ( Exception e ) {
			}
			isHandled = true;
			break;

		case android.R.id.home:
			final Intent intent = new Intent( activity, MainActivity.class );
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
			// activities above it are removed, and the current one also finishes itself.
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			activity.startActivity( intent );
			activity.finish();
			isHandled = true;
			break;
		default:
			break;
		}
		return isHandled;
	}

	public void initDrawerMap() {

	}

	/**
	 * Sends the logout request and changes local state only when the response code is 1 for the
	 * logout method; any other code leaves the user logged in.
	 */
	private static void logoutUser( final Activity activity ) {

		RESTLoader.execute( activity, WebserviceMethodEnums.METHOD_LOGOUT, null, new RESTLoaderObserver() {

			@Override
			public void onReceiveResult( RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod ) {

				Log.i( "test", restLoaderResponse.getData() );
				if ( restLoaderResponse.getCode() == 1 ) {
					switch ( webserviceEnumMethod ) {
					case METHOD_LOGOUT:
						Hybris.setUserOnline( false );
						Hybris.setUsername( "" );
						MenuUtil.clearCartUnitCount();
						// Invalidating makes the framework call onPrepareOptionsMenu again, which
						// turns the item back into login and the badge into an empty cart.
						activity.invalidateOptionsMenu();
						break;
					default:
						break;
					}
				}
			}
		}, true, true );
	}
}
