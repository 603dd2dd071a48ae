/*
 * Loads the font file for each FontType from the app assets once, keeps the results in a static
 * map, then applies the cached Typeface to any number of TextViews. initFont must run before
 * setFont does anything, because until then the map is empty and setFont returns without changing
 * the views.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {
    /**
     * Shared cache that only initFont fills, keyed by enum constant, so it holds at most one
     * Typeface per FontType.
     */
    private final static Map<FontType, Typeface> FONTS = new HashMap<FontType, Typeface>();

    public static void initFont(Context context) {
        // Fonts load only while the map is empty, so later calls reuse the same Typefaces. Each
        // asset path is "fonts/" plus the enum's file name, for example fonts/Roboto-Thin.ttf for
        // ROBOTO_THIN.
        if (FONTS.size() == 0) {
            for (FontType fontType : FontType.values()) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontType.getFontName());
                FONTS.put(fontType, typeface);
            }
        }
    }

    public static void setFont(FontType fontType, TextView... textViews) {
        setFont(fontType, Typeface.NORMAL, textViews);
    }

    public static void setFont(FontType fontType, int typefaceStyle, TextView... textViews) {
        // A font type that was never loaded is ignored without error, and null entries in the
        // varargs are skipped; the overload without a style passes Typeface.NORMAL.
        if (FONTS.get(fontType) != null) {
            Typeface typeface = FONTS.get(fontType);
            for (TextView textView : textViews) {
                if (textView != null) {
                    textView.setTypeface(typeface, typefaceStyle);
                }
            }
        }
    }

    private static Typeface getTypeface(FontType fontType) {
        return FONTS.get(fontType);
    }

    public enum FontType {

        ROBOTO_THIN("Roboto-Thin.ttf"),
        ROBOTO_LIGHT("Roboto-Light.ttf"),
        ROBOTO_REGULAR("Roboto-Regular.ttf"),
        ROBOTO_MEDIUM("Roboto-Medium.ttf"),
        ROBOTO_BOLD("Roboto-Bold.ttf"),

        SF_BOLD("SF-UI-Text-Bold.otf"),
        SF_LIGHT("SF-UI-Text-Light.otf"),
        SF_REGULAR("SF-UI-Text-Regular.otf"),
        SF_MEDIUM("SF-UI-Text-Medium.otf"),
        SF_SEMI_BOLD("SF-UI-Text-Semibold.otf");

        private final String fontName;

        FontType(String fontName) {
            this.fontName = fontName;
        }

        public String getFontName() {
            return fontName;
        }

    }
}
