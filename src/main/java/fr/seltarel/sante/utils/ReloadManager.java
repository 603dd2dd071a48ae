/*
 * Records when each category was last reloaded and decides whether enough time has passed to
 * reload it again. Timestamps live in a separate private preferences file, under keys built from
 * the category id. setCurrentLastReload must be called after a reload; until then, haveToReloadCat
 * keeps returning true for that category.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.content.SharedPreferences;

import fr.seltarel.sante.core.logs.Logger;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ReloadManager {

    /**
     * Compared against elapsed seconds in haveToReloadCat.
     */
    private final long RELOAD_TIME = 1800; // 30 minutes, in seconds
    /**
     * Key pattern: category id 12 is stored under "CAT_12".
     */
    private final String CAT_RELOAD = "CAT_%d";

    @RootContext
    Context context;

    public void setCurrentLastReload(long cat_id) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk later, but the new value is visible at once to getTimeInMillis.
        editor.putLong(String.format(CAT_RELOAD, cat_id), System.currentTimeMillis());
        editor.apply();
    }

    public boolean haveToReloadCat(long cat_id) {
        return haveToReloadCat(cat_id, RELOAD_TIME);

    }

    /**
     * A category never recorded reads as 0, so the difference covers the whole epoch and the
     * result is true. Both times are cut to whole seconds before subtracting. Example: saved at
     * 10:00:00, checked at 10:29:59, gives diff 1799, below 1800, so false; at 10:30:00 diff is
     * 1800, so true.
     */
    public boolean haveToReloadCat(long cat_id, long reloadDelaySeconds) {
        long savedTime = getTimeInMillis(cat_id);

        long diff = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                - TimeUnit.MILLISECONDS.toSeconds(savedTime);

        boolean needReload = (diff >= reloadDelaySeconds) ? true : false;

        Logger.info("haveToReloadCat %d after %d ? %b", cat_id, diff, needReload);

        return needReload;
    }

    public long getTimeInMillis(long cat_id) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getLong(String.format(CAT_RELOAD, cat_id), 0);
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ReloadManager", Context.MODE_PRIVATE);
    }

}
