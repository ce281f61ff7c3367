package in.com.talvinor.androidsdk.mobilesdk.query;

import android.os.Parcelable;

/**
 * Marker interface for parcelable query parameters.
 *
 */
public interface Query extends Parcelable
{
}
