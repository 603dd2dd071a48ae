/*
 * Walks the app screen by screen in one Robolectric test. Each intent, starting with the
 * launcher's, is built into a set-up Activity, and then the main looper is idled until the app
 * starts the next in-app activity. The JVM-wide proxy properties send every HTTP request that the
 * app makes to the local server, and the finally block stops that server even when a screen fails.
 * A screen's permission request is granted before idling. Its visible texts are printed only
 * afterwards, once background results have reached the main thread.
 */
package fr.seltarel.sante;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.seltarel.sante.stub.BackendServer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. This runs the application that the manifest names and its launcher
 * activity against the backend stand-in (reached as the HTTP proxy), answers the permission request, follows each
 * activity that the app starts and prints what each screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Ddata=stubs/data/sample.json]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The data file is the sample set unless -Ddata names another one.
        BackendServer server = BackendServer.start(new File(System.getProperty("data", "stubs/data/sample.json")), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                // Every intent here names a component: the launch intent names the launcher
                // activity, and idleUntilNextActivity returns no other kind.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Null means the screen asked for nothing; otherwise the app is granted the
                // permissions, and the activity gets the result that a user accepting every one of
                // them would give.
                String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                if (asked != null) {
                    System.out.println("Permission request answered: granted");
                    shadowOf(app).grantPermissions(asked);
                    int[] granted = new int[asked.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
                }
                intent = idleUntilNextActivity(app);
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView(), "  ");
            }
        } finally {
            server.stop();
        }
    }

    /** Idles the main looper while the app's background requests run, until it starts an activity or goes quiet. */
    private static Intent idleUntilNextActivity(Application app) throws InterruptedException {
        // 100 rounds with a 50 ms sleep cap the wait at about five seconds; the null returned
        // after that ends the loop in start.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            } else if (next != null) {
                System.out.println("(the app asks another app for: " + next + ")");
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree; texts are printed flat, all at
        // the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
