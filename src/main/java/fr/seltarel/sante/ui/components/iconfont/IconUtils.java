/*
 * Loads the icon font asset once, on first request, and shares that one Typeface with every later
 * caller.
 */
package fr.seltarel.sante.ui.components.iconfont;

import android.content.Context;
import android.graphics.Typeface;

public class IconUtils {
	private static Typeface cachedTypeface;

	public static synchronized Typeface getTypeface(Context context) {
		if (cachedTypeface == null) {
			cachedTypeface = Typeface.createFromAsset(context.getAssets(), MedisiteIcon.FONT_FILENAME);
		}

		return cachedTypeface;
	}
}
