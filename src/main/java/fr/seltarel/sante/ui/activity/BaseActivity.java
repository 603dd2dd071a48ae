/*
 * Base for these activities, tying lifecycle steps to the A4S SDK and TrackManager. onCreate locks
 * push notifications and in-app display while the Splashscreen is created, and unlocks them when
 * any other activity is created. onResume and onPause bracket the activity with a4s.startActivity
 * and stopActivity, and onNewIntent forwards new intents to A4S. A static reference remembers the
 * class last resumed, so onCurrentActivityChanged fires only when a different class comes to the
 * front.
 */
package fr.seltarel.sante.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.tracking.TrackManager;

import java.util.concurrent.atomic.AtomicReference;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Shared by every instance and holding a class, not an activity. It starts as null, so the
     * first resume reports null as the previous class.
     */
    private static final AtomicReference<Class<? extends BaseActivity>> PREVIOUS_ACTIVITY = new AtomicReference<Class<? extends BaseActivity>>();

    @Bean
    public TrackManager trackManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final A4S a4s = A4S.get(this);

        if (this instanceof Splashscreen) {

            a4s.setPushNotificationLocked(true);
            a4s.setInAppDisplayLocked(true);

        } else if (a4s.isPushNotificationLocked()) {
            a4s.setPushNotificationLocked(false);
            a4s.setInAppDisplayLocked(false);
        }

        // Counts a page view on every creation, including recreation.
        trackManager.onPageSeen();
    }

    @Override
    protected void onPause() {
        super.onPause();

        final A4S a4s = A4S.get(this);
        a4s.stopActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        final A4S a4s = A4S.get(this);
        // Resuming A and then B calls the hook with A. Resuming B again, for example after
        // rotation, matches the stored class and calls nothing.
        if (PREVIOUS_ACTIVITY.get() != getClass()) {
            onCurrentActivityChanged(PREVIOUS_ACTIVITY.get());
            PREVIOUS_ACTIVITY.set(getClass());
        }
        a4s.startActivity(this);

    }

    /**
     * Overridable hook whose default only logs the switch.
     */
    public void onCurrentActivityChanged(final Class<? extends BaseActivity> previousActivity) {
        Logger.trace("Switch from %s to %s", previousActivity, getClass());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        final A4S a4s = A4S.get(this);
        a4s.setIntent(intent);

    }
}
