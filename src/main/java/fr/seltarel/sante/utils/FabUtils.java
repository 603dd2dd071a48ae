/*
 * Tints a floating action button with one color in every state.
 */
package fr.seltarel.sante.utils;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.design.widget.FloatingActionButton;

public class FabUtils {

    public static void applyFabBackgroundColor(FloatingActionButton fab, @ColorInt int color) {
        // The empty state set matches any state, and selected maps to the same color, so selecting
        // the button never changes its tint.
        int[][] states = new int[][]{
                new int[]{},
                new int[]{android.R.attr.state_selected},
        };

        int[] colorsstate = new int[]{
                color,
                color
        };

        ColorStateList colorStateList = new ColorStateList(states, colorsstate);
        fab.setBackgroundTintList(colorStateList);
    }

}
