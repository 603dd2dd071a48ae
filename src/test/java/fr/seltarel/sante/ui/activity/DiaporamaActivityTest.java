/*
 * Loads article 1003 from the test backend, opens DiaporamaActivity_ on it, and walks the first
 * slide, the fullscreen toggle, sharing and the last slide's video button. Slides are reached
 * through the tags the pager adapter gives their fragments, android:switcher:<pager
 * id>:<position>, so a slide is reachable only once its fragment exists. Steps that need pictures
 * or a page change first run the main looper.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slideshow of article 1003 (type 0, three slides, a video on the last), as its article page opens it. */
@RunWith(RobolectricTestRunner.class)
public class DiaporamaActivityTest {

    @Test
    public void aPagePerSlideWithFullscreenShareAndVideo() throws Exception {
        // The backend is started first so the NO_CACHE fetch below reaches it.
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The result is blocked on and cast to Article, so the activity gets the full article with
        // its slides.
        Article article = ArticleManager_.getInstance_(app).retrieveArticle(24L, 1003L, CacheStrategy.NO_CACHE).cast(Article.class).toBlocking().single();
        DiaporamaActivity_ activity = Robolectric.buildActivity(DiaporamaActivity_.class, DiaporamaActivity_.intent(app).article(article).get()).setup().get();
        assertEquals(3, activity.pager.getAdapter().getCount());
        // The title counts pages from 1 against the adapter's count of 3.
        assertEquals("Page 1 / 3", activity.toolbar.getTitle().toString());

        View slide = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        assertEquals("Le ciseau", ((TextView) slide.findViewById(R.id.title_view)).getText().toString());
        assertEquals("© Club", ((TextView) slide.findViewById(R.id.copyright_view)).getText().toString());
        assertTrue(shadowOf((WebView) slide.findViewById(R.id.contentView)).getLastLoadDataWithBaseURL().data.contains("Un geste rare."));
        // Picasso hands its pictures over after a delay on the looper clock.
        TestBackend.idleUntil(() -> {
            // Each try advances the looper by 100 ms until the loader turns INVISIBLE, which the
            // image checks below need.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return slide.findViewById(R.id.loader).getVisibility() == View.INVISIBLE;
        });
        assertNotNull(((ImageView) slide.findViewById(R.id.image)).getDrawable());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.image).getVisibility());
        assertEquals(View.INVISIBLE, slide.findViewById(R.id.imageLoadFailed).getVisibility());
        // The first slide has no video, so its video button stays GONE.
        assertEquals(View.GONE, slide.findViewById(R.id.art_type_view_video).getVisibility());

        // A tap on the picture toggles fullscreen: no toolbar, no text.
        slide.findViewById(R.id.image).performClick();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, slide.findViewById(R.id.scrollView).getVisibility());
        slide.findViewById(R.id.image).performClick();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.scrollView).getVisibility());

        // The share button starts a chooser. The real share intent sits inside it as EXTRA_INTENT,
        // with the article title as subject and its web URL as text.
        slide.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Les plus beaux buts de la saison", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://www.news-site.example/article.1003.24.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // Jumping to index 2 without animation and then idling lets the title update and the third
        // slide's fragment be created.
        activity.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page 3 / 3", activity.toolbar.getTitle().toString());
        View last = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        assertEquals(View.VISIBLE, last.findViewById(R.id.art_type_view_video).getVisibility());
        // The video button opens DailymotionActivity_ with that slide's own video URL and title,
        // not the article's.
        last.findViewById(R.id.art_type_view_video).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(DailymotionActivity_.class.getName(), video.getComponent().getClassName());
        assertEquals("http://www.dailymotion.com/video/x8stub3", video.getStringExtra("url"));
        assertEquals("Le but de l'année", video.getStringExtra("title"));
    }
}
