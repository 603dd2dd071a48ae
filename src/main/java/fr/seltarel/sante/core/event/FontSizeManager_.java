/*
 * Supplies the one shared FontSizeManager, built on the first call from the application context.
 * init_ sets its tracker and context fields before the object is returned, and later calls return
 * the same object whatever context they pass.
 */
package fr.seltarel.sante.core.event;

import android.content.Context;

import fr.seltarel.sante.core.tracking.TrackManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FontSizeManager_
    extends FontSizeManager
{

    private static FontSizeManager_ instance_;
    private Context context_;

    private FontSizeManager_(Context context) {
        context_ = context;
    }

    public static FontSizeManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared during construction and restored afterwards, so init_
            // runs with no notifier active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FontSizeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        trackManager = TrackManager_.getInstance_(context_);
        context = context_;
    }

}
