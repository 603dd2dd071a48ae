/*
 * Checks the bounds of the size factor that FontSizeManager_ keeps, through changeFontSize and a
 * registered listener that counts notifications. The factor is shared by every screen and outlives
 * the test. So the test first steps down to the floor, checks each end, and in its finally block
 * unregisters the listener and walks back.
 */
package fr.seltarel.sante.core.event;

import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FontSizeManagerTest {

    /** The size steps between 0.7 and 2.2; a step past either end is refused and tells no listener. */
    @Test
    public void theSizeStaysWithinItsBounds() {
        FontSizeManager fontSizeManager = FontSizeManager_.getInstance_(RuntimeEnvironment.getApplication());
        ArticleLight article = new ArticleLight();
        Category category = new Category();
        category.setId(19L);
        article.setCategory(category);
        AtomicInteger notified = new AtomicInteger();
        FontSizeManager.OnFontSizeChangedListener listener = notified::incrementAndGet;
        fontSizeManager.register(listener);
        try {
            // The range holds eight steps, one from 0.7 to 0.8 and seven more to 2.2, so nine
            // steps down reach the floor from any start.
            step(fontSizeManager, article, FontSizeManager.ACTION_DOWN, 9);
            assertEquals(0.7f, fontSizeManager.getSizeFactor(), 0f);
            // Zeroed just before the refused step, so only that step's notifications are counted.
            notified.set(0);
            fontSizeManager.changeFontSize(null, article, FontSizeManager.ACTION_DOWN);
            assertEquals(0, notified.get());
            assertEquals(0.7f, fontSizeManager.getSizeFactor(), 0f);

            fontSizeManager.changeFontSize(null, article, FontSizeManager.ACTION_UP);
            assertEquals(1, notified.get());
            assertEquals(0.8f, fontSizeManager.getSizeFactor(), 0f);

            step(fontSizeManager, article, FontSizeManager.ACTION_UP, 7);
            assertEquals(2.2f, fontSizeManager.getSizeFactor(), 0f);
            notified.set(0);
            fontSizeManager.changeFontSize(null, article, FontSizeManager.ACTION_UP);
            assertEquals(0, notified.get());
            assertEquals(2.2f, fontSizeManager.getSizeFactor(), 0f);
        } finally {
            fontSizeManager.unregister(listener);
            // back to the default size, shared by every screen
            step(fontSizeManager, article, FontSizeManager.ACTION_DOWN, 9);
            step(fontSizeManager, article, FontSizeManager.ACTION_UP, 2);
        }
    }

    private static void step(FontSizeManager fontSizeManager, ArticleLight article, int action, int times) {
        for (int i = 0; i < times; i++) {
            fontSizeManager.changeFontSize(null, article, action);
        }
    }
}
