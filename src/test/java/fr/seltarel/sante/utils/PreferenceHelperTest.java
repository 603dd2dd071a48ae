/*
 * Gets PreferenceHelper from getInstance_ on the Robolectric application and runs each bad key
 * through one write and one read, each of which must throw. It then stores and reads back
 * TEST_FLAG.
 */
package fr.seltarel.sante.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    /** A null, empty or blank key is refused on writes and reads; a real key is stored and read back. */
    @Test
    public void blankKeysAreRefused() {
        PreferenceHelper preferences = PreferenceHelper_.getInstance_(RuntimeEnvironment.getApplication());
        for (String key : new String[]{null, "", "  "}) {
            try {
                preferences.storeBoolean(key, false, false);
                // Reached only when no exception was thrown; the message names the key, which
                // shows as null for the null key.
                fail("stored under \"" + key + "\"");
            } catch (IllegalArgumentException expected) {
            }
            try {
                preferences.getBooleanValue(key, true);
                fail("read under \"" + key + "\"");
            } catch (IllegalArgumentException expected) {
            }
        }
        preferences.storeBoolean("TEST_FLAG", false, false);
        // The default passed is true, so reading false proves the stored value came back rather
        // than the default.
        assertEquals(false, preferences.getBooleanValue("TEST_FLAG", true));
    }
}
