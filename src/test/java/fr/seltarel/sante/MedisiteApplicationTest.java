/*
 * Checks the application object that Robolectric builds from the manifest: its filled fields, its
 * static instance, the preferences written at start, and that the push opt-in event is logged only
 * on the first start after a clear.
 */
package fr.seltarel.sante;

import fr.seltarel.sante.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application that the manifest names, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MedisiteApplicationTest {

    @Test
    public void startInjectsTheBeansRegistersPushAndCountsTheFirstVisitOnce() {
        MedisiteApplication app = (MedisiteApplication) RuntimeEnvironment.getApplication();
        // The host builds the subclass MedisiteApplication_, whose start fills the fields checked
        // next.
        assertTrue(app instanceof MedisiteApplication_);
        assertNotNull(app.pushHelper);
        assertNotNull(app.trackManager);
        assertSame(app, MedisiteApplication.getInstance());
        // The fallback passed is true, so a false result shows that the start stored the
        // first-visit flag.
        assertFalse(app.preferenceHelper.getBooleanValue(PreferenceHelper.FIRST_VISIT, true));
        // Push is on by default, and the choice is stored.
        assertTrue(app.preferenceHelper.getBooleanValue(PreferenceHelper.PUSH_ACTIVATED, false));

        // From a fresh install, the first start sends the first-visit event and the next one does not.
        List<String> events = new ArrayList<>();
        // The tree keeps only the log line of that one event, so other logging cannot change the
        // count.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.equals("Adjust event " + app.getString(R.string.adjust_optin_push))) {
                    events.add(message);
                }
            }
        };
        Timber.plant(tree);
        try {
            // Clearing the preferences makes the next onCreate act as a first start; the second
            // call finds the flag that the first one stored and logs nothing.
            app.preferenceHelper.clear(false);
            app.onCreate();
            app.onCreate();
        } finally {
            Timber.uproot(tree);
        }
        assertEquals(singletonList("Adjust event YOUR_ADJUST_OPTIN_PUSH_TOKEN"), events);
    }
}
