/*
 * Wraps a source Observable with a cache strategy: executeRx chooses whether the stored value is
 * emitted, whether the source runs, and whether its values are written back. fromCache reads on
 * the io scheduler, saved writes each value as it passes, and storedToday compares the saved write
 * time's calendar date with today.
 */
package fr.seltarel.sante.core.cache;

import android.content.Context;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.utils.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.LocalDate;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Each value is serialized into a file named after its key in the cache directory, and the time
 * it was stored is kept in the preferences, so both outlive the process. Values must be
 * Serializable.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {

    /**
     * Preference key pattern for a value's write time in milliseconds, e.g. key "home" gives
     * "CACHE_TIME_home".
     */
    private static final String CACHE_TIME = "CACHE_TIME_%s";

    @Bean
    PreferenceHelper preferenceHelper;

    @RootContext
    Context context;

    /**
     * The source is subscribed only when the strategy needs it, and its errors reach the
     * subscriber.
     */
    public <T> Observable<T> executeRx(String key, CacheStrategy strategy, Observable<T> source) {
        switch (strategy) {
            case CACHE_THEN_ASYNC:
                // concat emits the cached value first, if any, then subscribes to the source, so a
                // subscriber may get two values: the stored one, then the fresh one.
                return Observable.concat(fromCache(key), saved(key, source));
            case ASYNC_IF_NEEDED:
                // The source runs only when the cache has nothing readable.
                return this.<T>fromCache(key).switchIfEmpty(saved(key, source));
            case JUST_CACHE:
                return fromCache(key);
            case NO_CACHE:
                return source;
            case NO_CACHE_BUT_SAVED:
                return saved(key, source);
            default: // SAME_DAY
                // defer checks the date at each subscription; a value written on an earlier day,
                // or none at all, falls through to the source, whose result is then saved.
                return Observable.defer(() -> storedToday(key) ? this.<T>fromCache(key) : Observable.<T>empty())
                                 .switchIfEmpty(saved(key, source));
        }
    }

    /**
     * The stored value, or nothing when there is none or it can't be read.
     */
    private <T> Observable<T> fromCache(String key) {
        return Observable.defer(() -> {
            T value = read(key);
            // A null from read, for a missing file or a failed read, becomes an empty stream so
            // switchIfEmpty can fall back to the source.
            return value == null ? Observable.<T>empty() : Observable.just(value);
        }).subscribeOn(Schedulers.io());
    }

    private <T> Observable<T> saved(String key, Observable<T> source) {
        // doOnNext writes each value before it goes downstream, on the thread the source emits on.
        return source.doOnNext(value -> write(key, value));
    }

    private boolean storedToday(String key) {
        long storedTime = preferenceHelper.getLongValue(String.format(CACHE_TIME, key), 0L);
        // A missing time defaults to 0, the 1970 epoch, which is not today; dates use the default
        // time zone, so a value written at 23:59 counts as stale at 00:01.
        return new LocalDate(storedTime).equals(LocalDate.now());
    }

    private File getFile(String key) {
        // The key is used as the file name as it stands, so it must be usable as one.
        return new File(context.getCacheDir(), key);
    }

    @SuppressWarnings("unchecked")
    private <T> T read(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked: a file holding another type fails only where the caller uses
            // the value as T.
            return (T) in.readObject();
        } catch (Exception e) {
            Logger.error("Couldn't read cache %s", e, key);
            return null;
        }
    }

    /**
     * A value that can't be written is only logged: the subscriber still gets it.
     */
    private void write(String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
            out.writeObject(value);
            // Stored only after writeObject returns, so SAME_DAY sees a fresh date only for a
            // value that was written.
            preferenceHelper.storeLong(String.format(CACHE_TIME, key), System.currentTimeMillis(), true);
        } catch (IOException e) {
            Logger.error("Couldn't write cache %s", e, key);
        }
    }
}
