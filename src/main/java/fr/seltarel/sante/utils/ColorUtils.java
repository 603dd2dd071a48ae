/*
 * Color helpers that read color resources through the application instance. They parse color
 * strings with fallbacks, format colors as hex, and darken a color by scaling its HSV value.
 */
package fr.seltarel.sante.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;

import fr.seltarel.sante.MedisiteApplication;
import fr.seltarel.sante.R;

public class ColorUtils {

    public static int colorRes(int colorRes) {
        return MedisiteApplication.getInstance().getResources().getColor(colorRes);
    }

    /**
     * Round-trips through hex, which drops alpha: 0x80FF0000 becomes "#FF0000" and then opaque
     * 0xFFFF0000.
     */
    public static int parseColor(@ColorInt int color) {
        return parseColorRes(toHexa(color), R.color.color_blue);
    }

    public static int parseColor(String color) {
        return parseColorRes(color, 0);
    }

    public static int parseColorRes(String color, @ColorRes int defaultColorRes) {
        int colorInt;
        try {
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            // Any parse failure gives the resource color, or black when defaultColorRes is 0.
            colorInt = defaultColorRes != 0 ? MedisiteApplication.getInstance().getResources().getColor(defaultColorRes) : Color.BLACK;
        }
        return colorInt;
    }

    public static String toHexa(@ColorInt int color) {
        // The mask keeps RGB only: 0xFF336699 gives "#336699".
        return "#" + String.format("%06X", 0xFFFFFF & color);
    }

    public static int colorDarker(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float fraction) {
        return changeColor(color, -fraction);
    }

    private static int changeColor(@ColorInt int color, @FloatRange(from = -1.0, to = 1.0) float fraction) {
        if ((Math.abs(fraction) < 0) || (Math.abs(fraction) > 1)) {
            return color;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value 0.8 with fraction -0.25 becomes 0.6; a positive fraction brightens and is capped
        // at 1.
        hsv[2] = hsv[2] + (hsv[2] * fraction);
        if (hsv[2] > 1f) hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }


}
