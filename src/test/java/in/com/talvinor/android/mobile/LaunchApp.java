package in.com.talvinor.android.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: "runs the app". Starts the stand-in shop server, launches the manifest's launcher
 * activity under Robolectric, waits until the home page has arrived, prints the view tree and writes
 * a PNG. The screen is tall enough for the whole home page to fit in the picture. Its name matches
 * none of Surefire's default includes, so plain {@code mvn test} skips it; run it with
 * {@code mvn -q test -Dtest=LaunchApp [-Dlaunch.png=/some/file.png]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1900dp")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestShop.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertTrue("the home page did not arrive", TestShop.idleUntil(
                () -> activity.findViewById(R.id.containerMainView).getVisibility() == View.VISIBLE));
        // Images arrive on threads of their own; Picasso hands them over in batches 200 ms apart
        // (of the looper's clock), so the clock is moved on while they come.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("launched " + cls.getName() + " title=" + activity.getTitle());
        System.out.print(Screens.dump(activity.getWindow().getDecorView()));
        File png = Screens.savePng(Screens.capture(activity),
                new File(System.getProperty("launch.png", "target/launch.png")));
        System.out.println("screenshot -> " + png.getAbsolutePath());
    }
}
