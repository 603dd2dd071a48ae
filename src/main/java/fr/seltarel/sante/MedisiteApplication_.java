/*
 * Application subclass that fills the parent's pushHelper, preferenceHelper and trackManager
 * fields from their singleton getters before the parent onCreate runs, and exposes itself through
 * a static getter.
 */
package fr.seltarel.sante;

import fr.seltarel.sante.core.push.PushHelper_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.PreferenceHelper_;

/**
 * The application class that the manifest names. Its beans are injected before
 * MedisiteApplication.onCreate runs, in every process, the A4S one included.
 */
public final class MedisiteApplication_
    extends MedisiteApplication
{

    private static MedisiteApplication INSTANCE_;

    /**
     * Set first thing in onCreate, so unlike MedisiteApplication.getInstance it is never null
     * while MedisiteApplication.onCreate runs.
     */
    public static MedisiteApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Stored before injection so the instance is reachable while the beans are being created.
        INSTANCE_ = this;
        init_();
        // Called last, so the parent's onCreate finds every injected field already set.
        super.onCreate();
    }

    private void init_() {
        pushHelper = PushHelper_.getInstance_(this);
        preferenceHelper = PreferenceHelper_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

}
