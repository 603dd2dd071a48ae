/*
 * Keeps the reader's article text size as an index into a fixed table of nine scale factors,
 * stored in the app's private SharedPreferences under SIZE_INDEX. changeFontSize shifts the index
 * by -1, 0 or +1 and saves it only when the result stays in range. It then reports an up or down
 * step to the tracker and notifies every registered listener. A step out of range changes nothing
 * and notifies no one. Readers get the scale factor, or a small, medium or big label, from the
 * same stored index.
 */
package fr.seltarel.sante.core.event;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;

import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.tracking.TrackManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class FontSizeManager {

    /**
     * Valid indices run from 0 to 8, and index 2 is the neutral 1.0 factor used when nothing is
     * stored.
     */
    private static final float[] SIZES_FACTORS = new float[]{0.7f, 0.8f, 1f, 1.2f, 1.4f, 1.6f, 1.8f, 2f, 2.2f};
    public static final int ACTION_DOWN = -1;
    public static final int ACTION_UP = 1;
    public static final int ACTION_NONE = 0;

    @IntDef({ACTION_UP, ACTION_DOWN, ACTION_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontSizeAction {
    }

    private static final String SIZE_INDEX = "SIZE_INDEX";

    @RootContext
    Context context;

    @Bean
    TrackManager trackManager;

    private SharedPreferences sharedPreferences;

    //  List of subscribers for font size change event
    private List<OnFontSizeChangedListener> subscriptions = new ArrayList<>();

    /**
     * Duplicates are detected with equals and ignored, so a listener registered twice is still
     * notified once per change.
     */
    public void register(OnFontSizeChangedListener onFontSizeChangedListener) {
        if (!subscriptions.contains(onFontSizeChangedListener)) {
            subscriptions.add(onFontSizeChangedListener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unregister(OnFontSizeChangedListener onFontSizeChangedListener) {
        subscriptions.remove(onFontSizeChangedListener);
    }

    /**
     * Triggers the "font size changed" event whenever the resulting size index is valid,
     * including when no font size modification is requested
     *
     * @param activity The activity which make the request
     * @param article  Article which font size changed
     * @param action   +1 if size increase
     *                 -1 if size decrease
     *                 And  0 if no modification is requested
     */

    public void changeFontSize(Activity activity, ArticleLight article, @FontSizeAction int action) {
        // Example: stored index 8 plus ACTION_UP gives 9, which storeSizeIndex rejects, so nothing
        // is tracked or notified. ACTION_NONE on a valid index rewrites the same value and still
        // notifies all listeners. The activity argument is not read.
        if (storeSizeIndex(getSizeIndex() + action)) {
            if (action == ACTION_DOWN) {
                trackManager.onArticleFontMinus(article);
            } else if (action == ACTION_UP) {
                trackManager.onArticleFontPlus(article);
            }

            for (OnFontSizeChangedListener onFontSizeChangedListener : subscriptions) {
                onFontSizeChangedListener.fontSizeChangeRequested();
            }
        }
    }

    /**
     * Same flow as the ArticleLight overload; only the argument type passed to the tracker
     * differs.
     */
    public void changeFontSize(Activity activity, Article article, @FontSizeAction int action) {
        if (storeSizeIndex(getSizeIndex() + action)) {
            if (action == ACTION_DOWN) {
                trackManager.onArticleFontMinus(article);
            } else if (action == ACTION_UP) {
                trackManager.onArticleFontPlus(article);
            }

            for (OnFontSizeChangedListener onFontSizeChangedListener : subscriptions) {
                onFontSizeChangedListener.fontSizeChangeRequested();
            }
        }
    }

    private boolean storeSizeIndex(int sizeIndex) {
        boolean updated = false;
        if (sizeIndex >= 0 && sizeIndex <= SIZES_FACTORS.length - 1) {
            // commit writes synchronously, so listeners notified just after this call already read
            // the new index.
            getSharedPreferences().edit().putInt(SIZE_INDEX, sizeIndex).commit();
            updated = true;
        }
        return updated;
    }

    private int getSizeIndex() {
        return getSharedPreferences().getInt(SIZE_INDEX, 2);
    }

    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            // Opened on first use from the injected context, in a preferences file named after the
            // package.
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public float getSizeFactor() {
        return SIZES_FACTORS[getSizeIndex()];
    }

    public String getFontSizeType() {
        FontSizeType sizeType;
        // Example: index 2 gives "medium", 0 or 1 gives "small", and 3 to 8 gives "big", because
        // the enum name is lowercased.
        if (getSizeIndex() == 2) {
            sizeType = FontSizeType.MEDIUM;
        } else if (getSizeIndex() < 2) {
            sizeType = FontSizeType.SMALL;
        } else {
            sizeType = FontSizeType.BIG;
        }
        return sizeType.toString().toLowerCase();
    }

    // Listeners, a simple pattern for listen a font size changed event
    public interface OnFontSizeChangedListener {
        void fontSizeChangeRequested();
    }

    public enum FontSizeType {
        SMALL, MEDIUM, BIG
    }
}
