/*
 * Wraps one private SharedPreferences file with typed store and read methods, as an
 * AndroidAnnotations bean that receives its Context through @RootContext. Each store method
 * validates the key, then either applies the change in the background or commits it at once and
 * logs when the commit fails. Each typed reader returns the caller's default when the key is
 * absent. Listeners and getData work on the same file.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.content.SharedPreferences;

import fr.seltarel.sante.core.logs.Logger;

import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PreferenceHelper {

    /**
     * Key names for callers to pass to the store and get methods. The strings themselves are what
     * gets written to disk, so renaming one loses the values saved under the old name.
     */
    public static final String PUSH_ACTIVATED = "PUSH_ACTIVATEDplanet";
    public static final String LAST_SPLASHSCREEN = "LAST_SPLASHSCREENplanet";
    public static final String FIRST_VISIT = "FIRST_VISITplanet";
    public static final String TUTO_ARTICLE_DEFAULT_ALREADY_SHOWN = "TUTO_ARTICLE_DEFAULT_ALREADY_SHOWN_planet";
    public static final String TUTO_ARTICLE_PAGINATED_ALREADY_SHOWN = "TUTO_ARTICLE_PAGINATED_ALREADY_SHOWN_planet";
    public static final String TUTO_ARTICLE_DIAPORAMA_ALREADY_SHOWN = "TUTO_ARTICLE_DIAPORAMA_ALREADY_SHOWN_planet";
    /**
     * Name of the backing preferences file. Every method reads and writes this one file, so
     * changing the name leaves all previously stored data behind.
     */
    private static final String preferencesName = "fr.seltarel.actu";

    /**
     * The generated bean injects this before use, and getSharedPreferences dereferences it on
     * every call.
     */
    @RootContext
    Context context;


    /**
     * With asynchronous true, apply updates memory at once and writes to disk later without
     * reporting a result. With false, commit blocks until the write ends and reports failure
     * through storeFailed. The other store methods follow the same pattern.
     */
    public void storeString(String key, String value, boolean asynchronous) {
        checkParams(key);

        if (asynchronous) {
            getSharedPreferences().edit().putString(key, value).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putString(key, value).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    /**
     * Rejects null, empty and whitespace-only keys, because hasLength trims first; for example, "
     * " throws IllegalArgumentException. contains and clear do not call this check.
     */
    private void checkParams(String key) {
        if (!StringUtils.hasLength(key)) {
            throw new IllegalArgumentException("A preference key shouldn't be empty.");
        }
    }

    /**
     * The framework returns the same instance for a given file name, so an edit made through any
     * method is visible to all the others.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }


    private void storeFailed() {
        Logger.error("Value saving failed");
    }

    public void storeStringSet(String key, Set<String> values, boolean asynchronous) {
        checkParams(key);
        if (asynchronous) {
            getSharedPreferences().edit().putStringSet(key, values).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putStringSet(key, values).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    public void storeInteger(String key, int value, boolean asynchronous) {
        checkParams(key);
        if (asynchronous) {
            getSharedPreferences().edit().putInt(key, value).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putInt(key, value).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    public void storeFloat(String key, float value, boolean asynchronous) {
        checkParams(key);
        if (asynchronous) {
            getSharedPreferences().edit().putFloat(key, value).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putFloat(key, value).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    public void storeLong(String key, long value, boolean asynchronous) {
        checkParams(key);
        if (asynchronous) {
            getSharedPreferences().edit().putLong(key, value).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putLong(key, value).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    public void storeBoolean(String key, boolean value, boolean asynchronous) {
        checkParams(key);
        if (asynchronous) {
            getSharedPreferences().edit().putBoolean(key, value).apply();
        } else {
            boolean committed = getSharedPreferences().edit().putBoolean(key, value).commit();
            if (!committed) {
                storeFailed();
            }
        }
    }

    public String getStringValue(String key, String defaultValue) {
        checkParams(key);
        // When the key is missing, the contains check returns the default directly. When it is
        // present but was stored with a different type, the typed getter throws
        // ClassCastException; the same holds for the other getters.
        return getSharedPreferences().contains(key) ? getSharedPreferences().getString(key, defaultValue) : defaultValue;
    }

    public Set<String> getStringSetValue(String key, Set<String> defValues) {
        checkParams(key);
        return getSharedPreferences().contains(key) ? getSharedPreferences().getStringSet(key, defValues) : defValues;
    }

    /**
     * Both branches yield a primitive float that is boxed, so the result is never null and is safe
     * to unbox.
     */
    public Float getFloatValue(String key, float defaultValue) {
        checkParams(key);
        return !getSharedPreferences().contains(key) ? defaultValue : getSharedPreferences().getFloat(key, defaultValue);
    }


    public Long getLongValue(String key, long defaultValue) {
        checkParams(key);
        return !getSharedPreferences().contains(key) ? defaultValue : getSharedPreferences().getLong(key, defaultValue);
    }

    public Integer getIntegerValue(String key, int defaultValue) {
        checkParams(key);
        return !getSharedPreferences().contains(key) ? defaultValue : getSharedPreferences().getInt(key, defaultValue);
    }

    public Boolean getBooleanValue(String key, boolean defaultValue) {
        checkParams(key);
        return !getSharedPreferences().contains(key) ? defaultValue : getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * The listener is registered on the shared instance and fires for changes made through any of
     * the store methods or clear.
     */
    public void registerEvents(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterEvents(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unlike the getters, this does not validate the key.
     */
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * Removes every key in the file, including the constants above, with the same choice between
     * apply and commit.
     */
    public void clear(boolean asynchronous) {
        if (asynchronous) {
            getSharedPreferences().edit().clear().apply();
        } else {
            boolean committed = getSharedPreferences().edit().clear().commit();
            if (!committed) {
                Logger.error("Clear failed");
            }
        }
    }

    /**
     * Returns every entry in the file, each value with the type it was stored as.
     */
    public Map<String, ?> getData() {
        return getSharedPreferences().getAll();
    }
}
