/*
 * Checks that A4sGcmHandler's onReceive passes a push carrying the a4scontent extra on to
 * processA4SPush. An anonymous subclass overrides that method to record each intent it receives,
 * and the record is then compared with the one push sent.
 */
package fr.seltarel.sante.core.push;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class A4sGcmHandlerTest {

    /** A push that the service recognises as its own is handed on to the service's handling. */
    @Test
    public void passesTheServicesPushOn() {
        List<Intent> handed = new ArrayList<>();
        // The override replaces the real handling, so the test sees only which intents reach it.
        A4sGcmHandler handler = new A4sGcmHandler() {
            @Override
            protected void processA4SPush(Context context, Intent intent) {
                handed.add(intent);
            }
        };
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("a4scontent", "Nouvel article");
        handler.onReceive(RuntimeEnvironment.getApplication(), push);
        // Equality with a one-element list proves the same intent arrived exactly once.
        assertEquals(singletonList(push), handed);
    }
}
