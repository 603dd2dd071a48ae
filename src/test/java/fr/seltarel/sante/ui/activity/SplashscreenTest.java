/*
 * Launches Splashscreen_ with the package's launch intent and checks the version label and the
 * permission request when all three permissions are missing. It then checks that home starts,
 * clearing the task, once the answer arrives and the interstitial fails without an ad server. A
 * second launch with one permission granted asks nothing and goes home at once. nextScreen() idles
 * the main looper and skips started intents with no component.
 */
package fr.seltarel.sante.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen, started as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * The three permissions that the splash asks for together when none of them is granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    private Splashscreen_ launch() {
        // The intent the launcher would send, taken from the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splashscreen_.class, launcher).setup().get();
    }

    /** The next screen that the splash starts, skipping the system's permission dialog. */
    private Intent nextScreen(Splashscreen_ splash) {
        // Runs posted work first, so screens started from posted tasks are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Intents with no component, such as the system's permission request, are skipped. The
        // loop ends at the first explicit screen, or at null once the queue is empty.
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void showsTheVersionAsksPermissionsAndGoesHomeWhenTheInterstitialFails() {
        Splashscreen_ splash = launch();
        assertEquals("2.2.4", splash.version.getText().toString());

        // All three permissions missing: they are asked for, and the app waits for the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(PERMISSIONS)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        // Null here means nothing but the permission request was started while the answer is
        // pending.
        assertNull(nextScreen(splash));

        // Refused or not, the interstitial is requested; with no ad server it fails and home opens.
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Intent home = nextScreen(splash);
        assertEquals(RubricActivity_.class.getName(), home.getComponent().getClassName());
        // Masks the flags so only CLEAR_TOP and CLEAR_TASK are compared, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(splash.isFinishing());

        // With one of them granted, nothing is asked and home opens straight away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Splashscreen_ again = launch();
        // Null means the new splash never asked for permissions.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(RubricActivity_.class.getName(), nextScreen(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
