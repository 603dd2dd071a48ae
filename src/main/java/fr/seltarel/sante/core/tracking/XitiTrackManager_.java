/*
 * Hands out one shared XitiTrackManager for the whole process. The first request builds it and
 * runs its init_ step while the global view-change notifier is detached.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton. The first caller's context is reduced to the application context, so the instance
 * never holds an activity.
 */
public final class XitiTrackManager_ extends XitiTrackManager {
    private Context context_;
    private static XitiTrackManager_ instance_;

    private XitiTrackManager_(Context private_context_) {
        super();
        this.context_ = private_context_;
    }

    public static XitiTrackManager_ getInstance_(Context context) {
        // Only the first call builds the instance. Later calls ignore their context argument and
        // return the same object, so a context passed afterwards never takes effect.
        if (instance_ == null) {
            // The view-change notifier is detached during injection and restored afterwards.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new XitiTrackManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(notifier);
        }
        return instance_;
    }

    /**
     * Nothing is injected: the tracker is built later, by init(Context).
     */
    private void init_() {
    }
}
