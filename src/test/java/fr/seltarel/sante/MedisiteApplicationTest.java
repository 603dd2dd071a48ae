package fr.seltarel.sante;

import fr.seltarel.sante.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application that the manifest names, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MedisiteApplicationTest {

    @Test
    public void startInjectsTheBeansRegistersPushAndStoresTheFirstVisit() {
        MedisiteApplication app = (MedisiteApplication) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MedisiteApplication_);
        assertNotNull(app.pushHelper);
        assertNotNull(app.trackManager);
        assertSame(app, MedisiteApplication.getInstance());
        // The first start stored the visit, so the next start does not count as a first visit again.
        assertFalse(app.preferenceHelper.getBooleanValue(PreferenceHelper.FIRST_VISIT, true));
        // Push is registered as enabled by default, and stored.
        assertTrue(app.pushHelper.isPushEnabled());
        assertTrue(app.preferenceHelper.contains(PreferenceHelper.PUSH_ACTIVATED));
    }
}
