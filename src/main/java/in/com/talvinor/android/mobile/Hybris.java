package in.com.talvinor.android.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.storage.AppPreferences;
import in.com.talvinor.android.mobile.storage.DBManager;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The application: holds the application context, the cache database, the signed-in user, the
 * country the shop serves and the searches made in this process.
 */
public class Hybris extends Application {

    /**
     * True once the home page has been fetched in this process; MainActivity refreshes it otherwise.
     */
    public static boolean mIsAlreadyFetched;

    private static final Country COUNTRY = new Country("IN", "India");
    private static Context mAppContext;
    /**
     * Oldest first, at most AppConstants.MAX_PREVIOUS_SEARCHES.
     */
    private static Set<String> mPreviousSearches = new LinkedHashSet<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        mIsAlreadyFetched = false;
        mPreviousSearches = new LinkedHashSet<String>();
        DBManager.createDBManagerInstance(mAppContext);
        AppPreferences.getAppPreferencesInstance();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static DBManager getDBInstance() {
        return DBManager.getDBManagerInstance();
    }

    public static AppPreferences getAppPreferences() {
        return AppPreferences.getAppPreferencesInstance();
    }

    public static Country getCountry() {
        return COUNTRY;
    }

    /**
     * Remembers a search as the newest one; the oldest is dropped once there are more than
     * AppConstants.MAX_PREVIOUS_SEARCHES.
     */
    public static void addPreviousSearch(String search) {
        mPreviousSearches.remove(search);
        mPreviousSearches.add(search);
        Iterator<String> oldestFirst = mPreviousSearches.iterator();
        while (mPreviousSearches.size() > AppConstants.MAX_PREVIOUS_SEARCHES) {
            oldestFirst.next();
            oldestFirst.remove();
        }
    }

    public static Set<String> getPreviousSearches() {
        return mPreviousSearches;
    }

    /**
     * The signed-in state is kept with the access token the SDK keeps, so it outlives the process.
     */
    public static boolean isUserLoggedIn() {
        return getUserPreferences().getBoolean("is_user_online", false);
    }

    public static void setUserOnline(boolean online) {
        getUserPreferences().edit().putBoolean("is_user_online", online).commit();
    }

    public static void setUsername(String username) {
        getUserPreferences().edit().putString("username", username).commit();
    }

    /**
     * @return the signed-in user's id, the e-mail address he signed in with
     */
    public static String getUserID() {
        return getUserPreferences().getString("username", "");
    }

    private static SharedPreferences getUserPreferences() {
        return mAppContext.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The country the shop delivers to; addresses are made in it.
     */
    public static class Country {
        private String isocode;
        private String name;

        public Country(String isocode, String name) {
            this.isocode = isocode;
            this.name = name;
        }

        public String getIsocode() {
            return isocode;
        }

        public String getName() {
            return name;
        }
    }
}
