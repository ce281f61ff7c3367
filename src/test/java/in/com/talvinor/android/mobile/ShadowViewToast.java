package in.com.talvinor.android.mobile;

import android.view.View;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Text toasts keep a view, as on the app's target SDK 29 (ToastUtils sets its background); Robolectric
 * drops it whatever the target. Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class ShadowViewToast extends ShadowToast {
    @Implementation
    protected View getView() {
        return super.getView() != null ? super.getView() : new View(RuntimeEnvironment.getApplication());
    }
}
