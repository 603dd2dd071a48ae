/*
 * Gives a ViewPager-style color for a page position and scroll offset by blending each stored
 * color with the next one. A setColors overload must run before getColor or addColors, because
 * both read mColors.
 */
package fr.seltarel.sante.utils;

import android.animation.ArgbEvaluator;
import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ColorPagerUtils {

    private Integer[] mColors;

    private ArgbEvaluator mArgbEvaluator;
    private int mSize;
    private boolean initialisationSuccess;

    /**
     * Only this list overload marks initialisation as successful; the varargs overload leaves the
     * flag unchanged.
     */
    public void setColors(List<Integer> colors) {
        setColors(colors.toArray(new Integer[colors.size()]));
        setInitialisationSuccess(true);
    }

    public void setColors(@ColorInt Integer... colors) {
        mColors = colors;
        mSize = colors.length;
        mArgbEvaluator = new ArgbEvaluator();
    }

    public void addColors(List<Integer> newColors) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and addAll would fail on
        // it.
        List<Integer> currentColors = new ArrayList<>(Arrays.asList(mColors));
        currentColors.addAll(newColors);
        setColors(currentColors);
    }

    public int getColor(int position, float positionOffset) {
        Integer color;
        // For colors [A, B, C], position 1 with offset 0.5 gives halfway between B and C, and
        // position 2 or higher gives C.
        if (position < mSize - 1 && position < mColors.length - 1) {
            color = (Integer) mArgbEvaluator.evaluate(positionOffset, mColors[position], mColors[position + 1]);
        } else {
            color = mColors[mColors.length - 1];
        }
        return color;
    }

    public void setInitialisationSuccess(boolean initialisationSuccess) {
        this.initialisationSuccess = initialisationSuccess;
    }

    public boolean isInitialisationSuccess() {
        return initialisationSuccess;
    }
}
