/*
 * Fetches article 1002 from TestBackend without cache, builds SubArticleActivity_ with it through
 * its intent builder, and checks that the pager has one page per body entry. It also checks the
 * toolbar's "Page n / total" title as the current page changes, and each page's chapo, content and
 * picture. page() finds a pager fragment by the tag FragmentPagerAdapter gives it and returns that
 * fragment's view.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paginated article 1002 (type 4, three body entries), as its article page opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubArticleActivityTest {

    @Test
    public void aPagePerBodyEntry() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Blocks until the single result arrives; the cast narrows it to Article for the intent.
        Article article = ArticleManager_.getInstance_(app).retrieveArticle(18L, 1002L, CacheStrategy.NO_CACHE).cast(Article.class).toBlocking().single();
        SubArticleActivity_ activity = Robolectric.buildActivity(SubArticleActivity_.class, SubArticleActivity_.intent(app).article(article).get()).setup().get();
        // Three body entries give three pages.
        assertEquals(3, activity.pager.getAdapter().getCount());
        // The title counts pages from 1, so position 0 reads "Page 1 / 3".
        assertEquals("Page 1 / 3", activity.toolbar.getTitle().toString());

        View first = page(activity, 0);
        // Sub-pages hide the article header and show only the body entry's own text.
        assertEquals(View.GONE, first.findViewById(R.id.art_header).getVisibility());
        assertEquals("Les retraites", ((TextView) first.findViewById(R.id.art_chapo)).getText().toString());
        assertTrue(shadowOf((WebView) first.findViewById(R.id.art_content)).getLastLoadDataWithBaseURL().data.contains("Première mesure."));
        // The first entry has no picture while the second shows one, so visibility follows each
        // entry.
        assertEquals(View.GONE, first.findViewById(R.id.art_picture).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.art_picture).getVisibility());

        activity.pager.setCurrentItem(2, false);
        // Idles so the title update triggered by the page change has run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page 3 / 3", activity.toolbar.getTitle().toString());
        View last = page(activity, 2);
        assertEquals("L'école", ((TextView) last.findViewById(R.id.art_chapo)).getText().toString());
        assertTrue(shadowOf((WebView) last.findViewById(R.id.art_content)).getLastLoadDataWithBaseURL().data.contains("Troisième mesure."));
    }

    private static View page(SubArticleActivity_ activity, int position) {
        // The tag is "android:switcher:<pager id>:<position>", as the pager adapter names its
        // fragments.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
