/*
 * Builds the single shared TrackManager on first request and plugs in each tracker's own
 * singleton.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackManager_ extends TrackManager {
    private Context context_;
    private static TrackManager_ instance_;

    private TrackManager_(Context private_context_) {
        super();
        this.context_ = private_context_;
    }

    /**
     * The first caller's context is reduced to the application context and reused. Later calls
     * return the same instance, and the notifier is cleared only during construction.
     */
    public static TrackManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TrackManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(notifier);
        }
        return instance_;
    }

    /**
     * Each tracker comes from its own getInstance_ with the same context, so these objects are
     * shared with other users of those singletons.
     */
    private void init_() {
        xitiTrackManager = XitiTrackManager_.getInstance_(this.context_);
        adjustTrackManager = AdjustTrackManager_.getInstance_(this.context_);
        accengageTrackManager = AccengageTrackManager_.getInstance_(this.context_);
    }
}
