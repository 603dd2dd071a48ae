/*
 * Pins down which deep links PushHelper treats as articles and which category id it extracts.
 * Parsed Uri values go straight to its static methods, and isArticle only wraps the parse.
 */
package fr.seltarel.sante.core.push;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Test
    public void articleDeepLinks() {
        assertTrue(isArticle("http://www.news-site.example/article.1001.19.html"));
        assertTrue(isArticle("planet://article/1001/19"));

        // A non-numeric segment, a different first path word, a category link or the https scheme
        // each make a link not an article, even when the rest of it matches.
        assertFalse(isArticle("http://www.news-site.example/article.abc.19.html"));
        assertFalse(isArticle("http://www.news-site.example/sport.html"));
        assertFalse(isArticle("planet://article/1001/x19"));
        assertFalse(isArticle("planet://story/1001/19"));
        assertFalse(isArticle("planet://category/19"));
        assertFalse(isArticle("https://www.news-site.example/article.1001.19.html"));
    }

    @Test
    public void categoryDeepLinks() {
        assertEquals(Long.valueOf(19), PushHelper.getCategoryIdFromDeepLink(Uri.parse("planet://category/19")));
        assertNull(PushHelper.getCategoryIdFromDeepLink(Uri.parse("planet://category/sport")));
        assertNull(PushHelper.getCategoryIdFromDeepLink(Uri.parse("planet://article/1001/19")));
        assertNull(PushHelper.getCategoryIdFromDeepLink(Uri.parse("http://www.news-site.example/category/19")));
    }

    private static boolean isArticle(String link) {
        return PushHelper.isArticleDeepLink(Uri.parse(link));
    }
}
