package in.com.talvinor.android.mobile.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

public class AppPreferences
{
	private static final String TAG = AppPreferences.class.getName();
	/**
	 * Created eagerly when the class loads, so getAppPreferencesInstance never returns null and
	 * needs no locking.
	 */
	private static AppPreferences mAppPreferencesInstance = new AppPreferences();
	private static final Object lock = new Object();

	/**
	 * Private constructor hidden to enforce Singleton
	 */
	private AppPreferences()
	{
	}

	/**
	 * @return the only {@link AppPreferences} instance created via Singleton
	 *         factory pattern
	 */
	public static AppPreferences getAppPreferencesInstance()
	{
		return mAppPreferencesInstance;
	}

	/**
	 * Reads from SharedPreferences the <b>REQUEST_STATUS</b> information for a
	 * given request.
	 * 
	 * @param request
	 *            the {@link WebserviceMethodEnums} for which we want request
	 *            status.
	 * @return the stored status, or "none" if no status is stored
	 */
	public String readPreferencesForRequestStatus(WebserviceMethodEnums request)
	{
		Logger.logMessage(TAG,
				"Reading Preferences for requestStatus for Request : "
						+ request);
		SharedPreferences preferences = getPreferences();

		Logger.logMessage(
				TAG,
				"Request Status : "
						+ preferences.getString(request.getRequestType(),
								"none"));
		// Request types share the default preferences file with "gcm_red_id" and "app_version", so
		// a request type equal to either key would read or overwrite that value.
		return preferences.getString(request.getRequestType(), "none");
	}

	/**
	 * Updates SharedPreferences with new <b>REQUEST_STATUS</b> for a given
	 * request.
	 * 
	 * @param request
	 *            the {@link WebserviceMethodEnums} whose status is updated.
	 * @param status
	 *            the new status
	 */
	public void updatePreferencesForRequestStatus(
			WebserviceMethodEnums request, String status)
	{
		Logger.logMessage(TAG, "Updating preference for REQUEST : "
				+ request + " with STATUS : " + status);
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		// With a null key nothing is put, but the commit below still runs as an empty write.
		if (null != request.getRequestType())
		{
			editor.putString(request.getRequestType(), status);
		}

		else
		{
			ToastUtils
					.showToast(Hybris.getAppContext(),
							"Error Update AppPreferences !");
		}

		// commit writes synchronously on the calling thread and returns a success flag, which is
		// ignored here.
		editor.commit();
	}

	/**
	 * Reads the stored GCM registration id.
	 * @return the registration id, or an empty string if none is stored
	 */
	public String readPreferencesForGCMRegID()
	{
		String gcmRegId = getPreferences().getString("gcm_red_id", "");
		Logger.logMessage(TAG, "reading preference for GCMRegId");
		return gcmRegId;
	}
	
	public void updatePreferencesForGCMRegId(String gcmRegId, int currentAppVersion)
	{
		Logger.logMessage(
				TAG,
				"Updating preference for GCMRegId"
						+ " ,AppVersion : " + currentAppVersion);
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		// The id and the version go in the same commit, so a reader sees both updated together.
		editor.putString("gcm_red_id", gcmRegId);
		editor.putInt("app_version", currentAppVersion);

		editor.commit();
	}

	
	public int readPreferencesForAppVersion()
	{
		// Integer.MIN_VALUE means no version has been stored yet.
		int appVersion = getPreferences().getInt("app_version", Integer.MIN_VALUE);
		Logger.logMessage(TAG, "reading preference for AppVersion : "
				+ appVersion);
		return appVersion;
	}
	/**
	 * 
	 * @return the default SharedPreferences of the application
	 */
	private SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(Hybris
				.getAppContext());
	}
}
