/*
 * Drives RootArticleActivity_ with the intent that the article list builds: category 17, its first
 * page of articles fetched from TestBackend without cache, position 0 and zero extra pages loaded.
 * Every test reaches a page through page(), which waits for the pager's fragment and then for its
 * full article. Started intents are read through started(), which first runs pending main-looper
 * work. The tests cover page content, loading more articles near the end, also after a backend
 * failure, a failure that arrives after its page is gone, the font-size menu items, sharing, and
 * the screens opened from related articles, type buttons and recommendations.
 */
package fr.seltarel.sante.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;
import fr.seltarel.sante.ui.fragment.AbstractArticleFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article pager opened on the first article of category 17's first page, as its list opens it. */
@RunWith(RobolectricTestRunner.class)
public class RootArticleActivityTest {

    private Application app;
    private RootArticleActivity_ activity;

    @Before
    public void open() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Blocks on the category stream and keeps only id 17; single() makes setup fail unless
        // exactly one category matches.
        Category category = CategoryManager_.getInstance_(app).retrieveAllCategories(CacheStrategy.NO_CACHE)
                .filter(c -> c.getId() == 17).toBlocking().single();
        // Fetches list page 0 without cache and with false as the last flag, casts each item to
        // ArticleLight and copies the result into an ArrayList for the intent.
        ArrayList<ArticleLight> articles = new ArrayList<>(ArticleManager_.getInstance_(app)
                .retrieveArticles(category, 0, CacheStrategy.NO_CACHE, false).cast(ArticleLight.class).toList().toBlocking().single());
        // Position 0 opens the pager on the first article. articlePagesLoaded starts at 0, and the
        // load-more tests expect the next request to append the list's second page.
        Intent intent = RootArticleActivity_.intent(app).category(category).articles(articles).position(0).articlePagesLoaded(0).get();
        activity = Robolectric.buildActivity(RootArticleActivity_.class, intent).setup().get();
    }

    /** The pager's page at that position, once its article has loaded. */
    private AbstractArticleFragment page(int position) throws InterruptedException {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so a page is found without reaching into the adapter.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AbstractArticleFragment page = (AbstractArticleFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The views are filled from fullArticle, so once it is set the caller can read them
        // straight away.
        TestBackend.idleUntil(() -> page.fullArticle != null);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Runs posted main-thread work first, so that an activity started from a posted task is
        // recorded before the poll.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls the application's queue of started intents and gives null when it is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pagesLoadTheirArticleAndMoreArticlesNearTheEnd() throws Exception {
        View root = page(0).getView();
        assertEquals("Les Français dorment moins qu'avant", text(root, R.id.art_title));
        assertEquals("SOCIÉTÉ", text(root, R.id.art_cat));
        assertEquals("Une étude le confirme.", text(root, R.id.art_chapo));
        // The actual signature is the failure message, so a mismatch shows it; the date part is
        // left open with .+.
        assertTrue(text(root, R.id.art_signature), text(root, R.id.art_signature).matches("Publié le .+ - Marie Dupont - validé par Dr Martin"));
        ImageView picture = root.findViewById(R.id.art_picture);
        // Picasso hands its pictures over after a delay on the looper clock.
        TestBackend.idleUntil(() -> {
            // Each check moves the looper clock forward by 100 ms, so deliveries scheduled in the
            // future get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The body reaches the WebView as HTML data with a base URL, not as a loaded URL.
        assertTrue(shadowOf((WebView) root.findViewById(R.id.art_content)).getLastLoadDataWithBaseURL().data.contains("Six heures et demie par nuit"));
        ViewGroup related = root.findViewById(R.id.art_related_grid_layout);
        assertEquals(2, related.getChildCount());
        assertEquals("Canicule : les bons gestes", text(related.getChildAt(0), R.id.art_related_title));
        ListView recommendations = root.findViewById(R.id.outBrainList);
        // Recommendations arrive after the article, so the test waits until all three rows are
        // present.
        TestBackend.idleUntil(() -> recommendations.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.outbrainHeader).getVisibility());
        // No ad server: the banner request fails and its holder is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.bannerHolder).getVisibility());

        // The next article, and its category's colour on the toolbar.
        activity.pager.setCurrentItem(1, false);
        assertEquals("POLITIQUE", text(page(1).getView(), R.id.art_cat));
        // The toolbar takes the colour of the current page's category, here the politics page at
        // position 1.
        assertEquals(Color.rgb(46, 125, 50), ((ColorDrawable) activity.toolbar.getBackground()).getColor());

        // Two pages before the end, the list's second page is appended.
        activity.pager.setCurrentItem(23, false);
        // 25 articles from the first page plus 4 from the second give 29. Position 23 is two
        // before the last of the first 25, at position 24.
        TestBackend.idleUntil(() -> activity.pager.getAdapter().getCount() == 29);
        activity.pager.setCurrentItem(28, false);
        assertEquals("Brève n°25", text(page(28).getView(), R.id.art_title));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // With the backend down the list's second page fails; back up, the next try asks for that page again.
        page(0);
        // With the backend stopped, the next-page request fails.
        TestBackend.stop();
        activity.pager.setCurrentItem(23, false);
        // The failed request must leave no crash behind, and the adapter keeps only its first 25
        // articles.
        assertEquals(Collections.emptyList(), TestBackend.crashesWhileIdling());
        assertEquals(25, activity.pager.getAdapter().getCount());

        TestBackend.start();
        // Position 24 is still within the last two pages, so a new request is made. The test
        // expects it to fetch the same second page and reach 29, not to skip a page.
        activity.pager.setCurrentItem(24, false);
        TestBackend.idleUntil(() -> activity.pager.getAdapter().getCount() == 29);
        activity.pager.setCurrentItem(28, false);
        assertEquals("Brève n°25", text(page(28).getView(), R.id.art_title));
    }

    @Test
    public void anArticleFailingAfterItsPageIsGoneChangesNoView() throws Exception {
        page(0);
        TestBackend.stop();
        // Page 5's load fails, and the failure waits for the main thread while the pager leaves page 5.
        activity.pager.setCurrentItem(5, false);
        // A real sleep, not looper time, lets the request fail off the main thread. Its result
        // stays queued because the main looper is not idled meanwhile.
        Thread.sleep(1000);
        // Going back to position 2 means page 5's view is gone by the time the queued failure
        // runs.
        activity.pager.setCurrentItem(2, false);
        assertEquals(Collections.emptyList(), TestBackend.crashesWhileIdling());
    }

    @Test
    public void fontSizeItemsStepTheTextOfEveryPage() throws Exception {
        TextView title = page(0).getView().findViewById(R.id.art_title);
        TextView nextTitle = page(1).getView().findViewById(R.id.art_title);
        float before = title.getTextSize();

        shadowOf(activity).clickMenuItem(R.id.fontSizeUp);
        shadowOf(Looper.getMainLooper()).idle();
        float up = title.getTextSize();
        // One step up scales the title's base dimension by 1.2, so a 20 px title becomes 24 px;
        // 0.01 is the float tolerance.
        assertEquals(app.getResources().getDimension(R.dimen.art_title_size) * 1.2f, up, 0.01f);
        // A page that already exists follows the same step, not only the current one.
        assertEquals(up, nextTitle.getTextSize(), 0.01f);
        // A page made afterwards starts at the stored size, and follows the next step.
        activity.pager.setCurrentItem(3, false);
        TextView laterTitle = page(3).getView().findViewById(R.id.art_title);
        assertEquals(up, laterTitle.getTextSize(), 0.01f);

        shadowOf(activity).clickMenuItem(R.id.fontSizeDown);
        shadowOf(Looper.getMainLooper()).idle();
        // One step down undoes one step up, so the later page returns to the size measured before
        // any click.
        assertEquals(before, laterTitle.getTextSize(), 0.01f);
    }

    @Test
    public void shareSendsTitleAndUrlToAChooser() throws Exception {
        page(0).getView().findViewById(R.id.fab).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Les Français dorment moins qu'avant", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the article's web URL, the same one used as a web link in the push
        // tests.
        assertEquals("http://www.news-site.example/article.1001.19.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void relatedArticleOpensInTheSimpleArticleScreen() throws Exception {
        ViewGroup related = page(0).getView().findViewById(R.id.art_related_grid_layout);
        related.getChildAt(0).performClick();
        Intent intent = started();
        assertEquals(ArticleSimpleActivity_.class.getName(), intent.getComponent().getClassName());

        ArticleSimpleActivity_ simple = Robolectric.buildActivity(ArticleSimpleActivity_.class, intent).setup().get();
        // The simple screen loads the related article itself, so the test waits for its fragment's
        // full article.
        TestBackend.idleUntil(() -> simple.articleFragment.fullArticle != null);
        assertEquals("Canicule : les bons gestes", text(simple.articleFragment.getView(), R.id.art_title));
        assertEquals("Boire souvent.", text(simple.articleFragment.getView(), R.id.art_chapo));
    }

    @Test
    public void typeButtonsOpenSlideshowPaginatedArticleAndVideo() throws Exception {
        activity.pager.setCurrentItem(1, false);
        View paginated = page(1).getView();
        // The type badge of the paginated article shows 3, its number of body entries, checked
        // again on the intent below.
        assertEquals("3", text(paginated, R.id.art_type_view_text));
        paginated.findViewById(R.id.art_type_view).performClick();
        Intent intent = started();
        assertEquals(SubArticleActivity_.class.getName(), intent.getComponent().getClassName());
        // The whole article travels as a serializable extra, with all three body entries.
        assertEquals(3, ((Article) intent.getSerializableExtra("article")).getBody().size());

        View slideshow = page(2).getView();
        assertEquals("Voir les photos", text(slideshow, R.id.art_more));
        slideshow.findViewById(R.id.art_more).performClick();
        intent = started();
        assertEquals(DiaporamaActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("Les plus beaux buts de la saison", ((Article) intent.getSerializableExtra("article")).getTitle());

        activity.pager.setCurrentItem(3, false);
        View video = page(3).getView();
        assertEquals(View.VISIBLE, video.findViewById(R.id.art_type_view_video).getVisibility());
        video.findViewById(R.id.art_type_view_video).performClick();
        intent = started();
        assertEquals(DailymotionActivity_.class.getName(), intent.getComponent().getClassName());
        // The video screen receives the video's URL as its url extra.
        assertEquals("http://www.dailymotion.com/video/x8stub4", intent.getStringExtra("url"));
    }

    @Test
    public void recommendationsOpenOwnSiteLinksInTheAppAndOthersInTheBrowser() throws Exception {
        View root = page(0).getView();
        ListView recommendations = root.findViewById(R.id.outBrainList);
        TestBackend.idleUntil(() -> recommendations.getAdapter().getCount() == 3);
        // Builds the first row directly from the adapter, with no recycled view.
        View first = recommendations.getAdapter().getView(0, null, recommendations);
        assertEquals("Canicule : les bons gestes", text(first, R.id.text));
        assertEquals("Société", text(first, R.id.title));

        // The first recommendation links to an article on the app's own site, so it opens in the
        // push article screen with the link as its deepLink extra.
        recommendations.performItemClick(null, 0, 0);
        Intent intent = started();
        assertEquals(ArticleFromPushActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.news-site.example/article.1005.19.html", intent.getStringExtra("deepLink"));

        // The third recommendation links to another site, so it is handed to a plain ACTION_VIEW
        // intent with that URL as its data.
        recommendations.performItemClick(null, 2, 2);
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.other-site.example/sommeil.html", intent.getDataString());
    }
}
