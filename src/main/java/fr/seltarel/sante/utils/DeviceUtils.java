/*
 * Static Android helpers that read the orientation and the API level and that work on an
 * Activity's window: they add a view over the whole decor view, remove it again, and set or clear
 * the window's fullscreen flag. To take down a view shown with displayFullscreenView, pass
 * hideFullscreenView the same view and an Activity with the same window.
 */
package fr.seltarel.sante.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DeviceUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isAndroidVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Puts the view over the whole window of the activity that the context is.
     */
    public static void displayFullscreenView(Context context, View view) {
        // The context must be an Activity, or this cast throws ClassCastException; the same holds
        // for the two methods below.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideFullscreenView(Context context, View view) {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.removeView(view);
    }

    /**
     * Hides or shows the status bar of the activity that the context is.
     */
    public static void setFullscreenState(Context context, boolean fullscreen) {
        if (fullscreen) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
