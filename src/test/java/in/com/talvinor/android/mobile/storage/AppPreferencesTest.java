/*
 * Checks that the request status preference is kept separately for each webservice request: a
 * request with nothing written reads "none", and writing one request's status leaves the other
 * requests as they were.
 */
package in.com.talvinor.android.mobile.storage;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void requestStatusIsKeptPerRequest() {
        AppPreferences preferences = Hybris.getAppPreferences();
        // This first read comes before any update in the test, so "none" is the value expected for
        // a request that has no status written.
        assertEquals("none", preferences.readPreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE));

        preferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE, "processing");
        preferences.updatePreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES, "server_error");

        assertEquals("processing", preferences.readPreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_HOME_PAGE));
        assertEquals("server_error",
                preferences.readPreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_GLOBAL_CATEGORIES));
        // Color swatches is never written here, so it must still read "none" after the other two
        // requests were written.
        assertEquals("none", preferences.readPreferencesForRequestStatus(WebserviceMethodEnums.REQUEST_COLOR_SWATCHES));
    }
}
