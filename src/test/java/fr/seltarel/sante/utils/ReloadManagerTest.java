/*
 * Checks ReloadManager's per-category reload rule by writing last-load times straight into its
 * preferences, so the 30-minute boundary can be tested without waiting.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReloadManagerTest {

    /** A category is reloaded when never loaded, or 30 minutes after its last load. */
    @Test
    public void aCategoryIsReloadedAfterThirtyMinutes() {
        Context app = RuntimeEnvironment.getApplication();
        ReloadManager reloadManager = ReloadManager_.getInstance_(app);
        long categoryId = 4242L;
        // 4242 has no stored time, so the first check asks for a reload.
        assertTrue(reloadManager.haveToReloadCat(categoryId));

        reloadManager.setCurrentLastReload(categoryId);
        // setCurrentLastReload records the current time, so an immediate check says no.
        assertFalse(reloadManager.haveToReloadCat(categoryId));

        // The file "ReloadManager" and key "CAT_<id>" must be where the manager keeps the time, or
        // the writes below would not change its answer.
        SharedPreferences times = app.getSharedPreferences("ReloadManager", Context.MODE_PRIVATE);
        // 1790_000 ms is 29 min 50 s ago, which is under 30 minutes: no reload.
        times.edit().putLong("CAT_" + categoryId, System.currentTimeMillis() - 1790_000L).commit();
        assertFalse(reloadManager.haveToReloadCat(categoryId));
        // 1800_000 ms is 30 minutes, and the time that passes before the check only adds to it, so
        // a reload is due.
        times.edit().putLong("CAT_" + categoryId, System.currentTimeMillis() - 1800_000L).commit();
        assertTrue(reloadManager.haveToReloadCat(categoryId));
    }
}
