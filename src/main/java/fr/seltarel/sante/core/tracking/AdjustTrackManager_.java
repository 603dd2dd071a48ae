/*
 * Lazily creates one shared AdjustTrackManager, setting its preferenceHelper and context before
 * returning it.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;

import fr.seltarel.sante.utils.PreferenceHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdjustTrackManager_ extends AdjustTrackManager {
    private Context context_;
    private static AdjustTrackManager_ instance_;

    private AdjustTrackManager_(Context private_context_) {
        super();
        this.context_ = private_context_;
    }

    /**
     * Only the first call's context is used, reduced to the application context. Later calls
     * return the same instance whatever they pass.
     */
    public static AdjustTrackManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the bean is built, then restored.
            OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AdjustTrackManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(notifier);
        }
        return instance_;
    }

    private void init_() {
        preferenceHelper = PreferenceHelper_.getInstance_(context_);
        context = context_;
    }
}
