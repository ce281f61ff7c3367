package in.com.talvinor.android.mobile.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;

/**
 * The device's position, through the system's LocationManager.
 */
public class GeolocationUtil {

    private static final String TAG = GeolocationUtil.class.getName();

    /**
     * @return true when the GPS or the network location provider is turned on
     */
    public static boolean isLocationActivated() {
        LocationManager locationManager = getLocationManager();
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Sends handler the message whatOk with the {@link Location} as obj, or whatFail when the
     * position may not be read. The last known position is taken when there is one; otherwise the
     * next one the provider reports.
     */
    public static void getLocation(final Handler handler, final int whatOk, final int whatFail) {
        LocationManager locationManager = getLocationManager();
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            Location lastLocation = locationManager.getLastKnownLocation(provider);
            if (lastLocation != null) {
                handler.obtainMessage(whatOk, lastLocation).sendToTarget();
                return;
            }
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    handler.obtainMessage(whatOk, location).sendToTarget();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The location permission is not granted.
            Logger.logMessage(TAG, "Location not permitted : " + e.getMessage());
            handler.sendEmptyMessage(whatFail);
        }
    }

    /**
     * Asks the user to turn location services on, and opens their settings if he agrees.
     */
    public static void showDialogEnableLocationServices(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.geolocation_enable_location_services)
                .setPositiveButton(R.string.geolocation_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) Hybris.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
