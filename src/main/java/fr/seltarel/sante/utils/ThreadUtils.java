/*
 * Sends work to one of three places: the AndroidAnnotations BackgroundExecutor for fire-and-forget
 * tasks, a shared thread pool whose Future carries a result back, or the main thread's message
 * queue.
 */
package fr.seltarel.sante.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Wrapper to execute tasks on background task queue or on the UI thread
 */
public class ThreadUtils {

    /**
     * Bound to the main Looper, so posted runnables run on the UI thread no matter which thread
     * posts them.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Sized at twice the processor count, for example 8 threads on a 4-core device. The field is
     * public and not final, so other code can replace it.
     */
    public static ExecutorService DEFAULT_EXECUTOR = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());

    public static void executeOnBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    public static void executeOnBackground(Runnable runnable, int delay) {
        BackgroundExecutor.execute(runnable, delay);
    }

    /**
     * id, delay and group go to BackgroundExecutor unchanged.
     */
    public static void executeOnBackground(Runnable runnable, String id, int delay, String group) {
        BackgroundExecutor.execute(runnable, id, delay, group);
    }

    public static <V> Future<V> executeOnFuture(Callable<V> callable) {
        // The returned Future gives the callable's value or its exception when get is called.
        return DEFAULT_EXECUTOR.submit(callable);
    }

    public static void executeOnUi(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }
}
