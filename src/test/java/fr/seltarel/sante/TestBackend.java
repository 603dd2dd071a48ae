/*
 * Helpers shared by tests that reach the local backend over HTTP. One server is kept in a static
 * field and is started and stopped by synchronized methods, and two loops idle the main looper
 * while background requests finish. start leaves a running server as it is but always writes the
 * proxy properties, so a test that changed the proxy port restores it by calling start again.
 */
package fr.seltarel.sante;

import android.os.Looper;

import fr.seltarel.sante.stub.BackendServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in on the sample data, started once and reached through the JVM's HTTP proxy settings. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = BackendServer.start(new File("stubs/data/sample.json"), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Stops the backend: requests fail until the next start. */
    public static synchronized void stop() {
        // With no server running, stop throws NullPointerException.
        server.stop();
        server = null;
    }

    /** Idles the main looper for about a second while background requests run; answers what the main thread's tasks threw meanwhile. */
    public static List<Throwable> crashesWhileIdling() throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // Anything that reaches the main thread's uncaught handler while idling is collected; the
        // finally block restores the previous handler even if idling throws.
        main.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** Idles the main looper while background requests run, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s bound; a condition that is already true skips the loop
        // but still gets one last idle.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
