/*
 * Runs the app inside Robolectric as a one-test JUnit class that main can start from the command
 * line. start brings up BackendServer on the port taken from Constant.SERVER, resolves the
 * launcher activity from the package's launch intent and builds it through its full lifecycle. It
 * then idles the main looper for a while so the backend's answers land, walks the decor view and
 * prints every visible non-empty text.
 */
package com.evterix.longding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.longding.server.BackendServer;
import com.evterix.longding.utils.Constant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric is the host. Starts the backend stand-in, then the app from its
 * launcher entry as a device would (MyApplication, then the launcher activity), and prints the texts
 * that the screen shows.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.evterix.longding.AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore runs the class under RobolectricTestRunner, so the Android environment exists
        // only inside start, not in main itself.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon main-looper thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server must be listening before the activity is built, since the app's first
        // requests go out while it sets up.
        BackendServer.start(BackendServer.portOf(Constant.SERVER));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // asSubclass throws if the launcher component named in the manifest is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // the first answers of the backend arrive on the main looper
        for (int i = 0; i < 30; i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + launch.getComponent().getClassName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown, because it or an ancestor is not visible, ends its whole
        // subtree; any TextView subclass with text is printed in depth-first tree order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
