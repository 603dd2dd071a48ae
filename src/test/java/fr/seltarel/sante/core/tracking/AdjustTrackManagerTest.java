/*
 * Checks the visit rule of AdjustTrackManager's onSplashscreen. The stored LAST_SPLASHSCREEN time
 * is set before each call and the events the manager logs are captured through Timber, so the
 * order of calls and stored values fixes the expected list.
 */
package fr.seltarel.sante.core.tracking;

import fr.seltarel.sante.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackManagerTest {

    /**
     * The assertions compare these exact log messages, so the manager's log wording is part of
     * what is tested.
     */
    private static final String OPEN = "Adjust event YOUR_ADJUST_OPEN_APP_TOKEN";
    private static final String VISIT = "Adjust event YOUR_ADJUST_VISIT_TOKEN";

    /** Every launch sends the app-open event; a visit is counted on the first launch and 30 minutes after the last visit. */
    @Test
    public void aVisitIsCountedOnFirstLaunchAndAfterThirtyMinutes() {
        AdjustTrackManager_ adjust = AdjustTrackManager_.getInstance_(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only messages starting with "Adjust event" are kept, so other logging leaves the
                // list alone.
                if (message.startsWith("Adjust event")) {
                    events.add(message);
                }
            }
        };
        Timber.plant(tree);
        try {
            // -1 makes the first call a first launch. The second call follows at once inside the
            // window, so it logs only OPEN.
            adjust.preferenceHelper.storeLong(PreferenceHelper.LAST_SPLASHSCREEN, -1L, false);
            adjust.onSplashscreen();
            adjust.onSplashscreen();
            // 29 minutes ago is inside the 30-minute window and gives no visit; 31 minutes ago is
            // past it and gives one.
            adjust.preferenceHelper.storeLong(PreferenceHelper.LAST_SPLASHSCREEN, DateTime.now().minusMinutes(29).getMillis(), false);
            adjust.onSplashscreen();
            adjust.preferenceHelper.storeLong(PreferenceHelper.LAST_SPLASHSCREEN, DateTime.now().minusMinutes(31).getMillis(), false);
            adjust.onSplashscreen();
        } finally {
            // Uprooting in finally stops the tree from collecting in later tests even when a call
            // throws.
            Timber.uproot(tree);
        }
        assertEquals(asList(OPEN, VISIT, OPEN, OPEN, OPEN, VISIT), events);
    }
}
