/*
 * Subclass that supplies AdHelper's dependencies and its main-thread dispatch. Each getInstance_
 * call builds a new instance. init_ fills locationManager and trackManager from their own
 * getInstance_ factories using the current context, and rebind swaps the context and refills both.
 */
package fr.seltarel.sante.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import fr.seltarel.sante.core.location.LocationManager_;
import fr.seltarel.sante.core.tracking.TrackManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class AdHelper_
        extends AdHelper {
    private Context context_;

    private AdHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static AdHelper_ getInstance_(Context context) {
        return new AdHelper_(context);
    }

    private void init_() {
        locationManager = LocationManager_.getInstance_(context_);
        trackManager = TrackManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void removeInterstitialAd(final Activity activity, final View adView) {
        // Already on the main looper's thread, so the removal runs at once. Otherwise it is posted
        // through UiThreadExecutor with no delay and an empty id.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeInterstitialAd(activity, adView);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AdHelper_.super.removeInterstitialAd(activity, adView);
                }
            }
                    , 0L);
        }
    }

}
