/*
 * Subclass whose getInstance_ returns a new instance on each call. It stores the context, and with
 * init_ empty, rebind only replaces it.
 */
package fr.seltarel.sante.utils;

import android.content.Context;

public final class ColorPagerUtils_ extends ColorPagerUtils {

    private Context context_;

    private ColorPagerUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static ColorPagerUtils_ getInstance_(Context context) {
        return new ColorPagerUtils_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
