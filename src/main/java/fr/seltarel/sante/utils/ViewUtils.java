/*
 * Defers work on a view until its view tree has finished a layout pass.
 */
package fr.seltarel.sante.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /**
     * Runs the runnable once, on the UI thread, after the view's next layout pass.
     */
    public static void executeOnGlobalLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps a layout that the runnable itself triggers
                // from running it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
