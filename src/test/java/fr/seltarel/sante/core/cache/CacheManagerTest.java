/*
 * Tests CacheManager_.executeRx under each CacheStrategy with a counting source, plus a category
 * fetch through CategoryManager_ that must still answer once the backend is unreachable. Every
 * test gets its own key from System.nanoTime(), so values that other tests stored do not leak in.
 * run subscribes a TestSubscriber and waits for the end, and sourceCalls shows whether a strategy
 * subscribed to the source at all.
 */
package fr.seltarel.sante.core.cache;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private CacheManager_ cache;
    private String key;
    private final AtomicInteger sourceCalls = new AtomicInteger();

    @Before
    public void setUp() {
        cache = CacheManager_.getInstance_(RuntimeEnvironment.getApplication());
        key = "test_" + System.nanoTime();
    }

    /** The categories fetched once are served from the cache while the backend can't be reached. */
    @Test
    public void categoriesRefreshedOnceAreServedOfflineFromTheCache() throws IOException {
        TestBackend.start();
        List<Category> fetched = CategoryManager_.getInstance_(RuntimeEnvironment.getApplication())
                .retrieveAllCategories(CacheStrategy.NO_CACHE_BUT_SAVED).toList().toBlocking().single();
        assertEquals(9, fetched.size());
        // Pointing the proxy at port 1 makes the backend unreachable for new connections; the
        // finally block calls start again to restore the real port, even if the assertion fails.
        System.setProperty("http.proxyPort", "1");
        try {
            // a new manager, so no open connection to the backend is reused
            List<Category> offline = CategoryManager_.getInstance_(RuntimeEnvironment.getApplication())
                    .retrieveAllCategories(CacheStrategy.ASYNC_IF_NEEDED).toList().toBlocking().single();
            assertEquals(fetched.toString(), offline.toString());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void aStoredValue() {
        run(CacheStrategy.NO_CACHE_BUT_SAVED, source("stored")).assertValues("stored");
        // Reset after storing, so the 0 below counts only the reads that must not touch the
        // source.
        sourceCalls.set(0);
        run(CacheStrategy.JUST_CACHE, source("fresh")).assertValues("stored");
        run(CacheStrategy.ASYNC_IF_NEEDED, source("fresh")).assertValues("stored");
        run(CacheStrategy.SAME_DAY, source("fresh")).assertValues("stored");
        assertEquals(0, sourceCalls.get());

        run(CacheStrategy.NO_CACHE, source("fresh")).assertValues("fresh");
        // NO_CACHE returned the fresh value without saving it, since the stored value is still
        // read here.
        run(CacheStrategy.JUST_CACHE, source("x")).assertValues("stored");
        run(CacheStrategy.CACHE_THEN_ASYNC, source("fresh")).assertValues("stored", "fresh");
        // CACHE_THEN_ASYNC emitted the cached value first and saved the fresh one, which
        // cache-only reads now return.
        run(CacheStrategy.JUST_CACHE, source("x")).assertValues("fresh");

        // stored before today: SAME_DAY asks the source again
        cache.preferenceHelper.storeLong("CACHE_TIME_" + key, DateTime.now().minusDays(1).getMillis(), false);
        sourceCalls.set(0);
        run(CacheStrategy.SAME_DAY, source("today")).assertValues("today");
        assertEquals(1, sourceCalls.get());
    }

    @Test
    public void nothingStored() {
        TestSubscriber<String> justCache = run(CacheStrategy.JUST_CACHE, source("fresh"));
        justCache.assertNoValues();
        justCache.assertCompleted();
        assertEquals(0, sourceCalls.get());
        run(CacheStrategy.CACHE_THEN_ASYNC, source("a")).assertValues("a");

        // A new key gives each following strategy an empty cache again.
        key = key + "_2";
        run(CacheStrategy.SAME_DAY, source("b")).assertValues("b");
        key = key + "_3";
        run(CacheStrategy.ASYNC_IF_NEEDED, source("c")).assertValues("c");
        run(CacheStrategy.JUST_CACHE, source("x")).assertValues("c");
    }

    @Test
    public void sourceErrorsReachTheSubscriber() {
        // Nothing is stored yet under this key, so the source's error reaches the subscriber with
        // no value before it.
        run(CacheStrategy.ASYNC_IF_NEEDED, failing()).assertError(IOException.class);
        run(CacheStrategy.NO_CACHE_BUT_SAVED, source("stored"));

        TestSubscriber<String> cacheThenAsync = run(CacheStrategy.CACHE_THEN_ASYNC, failing());
        cacheThenAsync.assertValues("stored");
        cacheThenAsync.assertError(IOException.class);
        run(CacheStrategy.NO_CACHE, failing()).assertError(IOException.class);
        run(CacheStrategy.NO_CACHE_BUT_SAVED, failing()).assertError(IOException.class);
        // The failed calls left the stored value in place.
        run(CacheStrategy.JUST_CACHE, failing()).assertValues("stored");
    }

    private Observable<String> source(String value) {
        return Observable.fromCallable(() -> {
            sourceCalls.incrementAndGet();
            return value;
        });
    }

    private Observable<String> failing() {
        // defer builds a new error on each subscription, so a strategy that never subscribes never
        // fails.
        return Observable.defer(() -> Observable.error(new IOException("offline")));
    }

    private TestSubscriber<String> run(CacheStrategy strategy, Observable<String> source) {
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        cache.executeRx(key, strategy, source).subscribe(subscriber);
        // After five seconds without a terminal event the wait gives up, and the assertions then
        // fail instead of hanging.
        subscriber.awaitTerminalEvent(5, TimeUnit.SECONDS);
        return subscriber;
    }
}
