/*
 * Checks that browsable view links, both app-scheme links and web article links, are routed to
 * PushHandlerActivity, which finishes at once after starting the next screens. follow first
 * resolves the link through the package manager, so a test fails if the manifest's filters send it
 * elsewhere, and only then builds the handler. start checks which class a started intent targets
 * before building that screen. Screens fill from TestBackend, which is started before each test,
 * and the tests wait on it with TestBackend.idleUntil.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.ui.fragment.PushArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links, handed to the activity that the manifest's intent filters name. */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        // Runs before every test so that the category and article requests made by the started
        // screens get answers.
        TestBackend.start();
    }

    private Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with no flags checks that the intent filters pick PushHandlerActivity for this
        // link, because the activity is built directly below and would otherwise never go through
        // the manifest.
        assertEquals(PushHandlerActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity handler = Robolectric.buildActivity(PushHandlerActivity.class, view).setup().get();
        // The handler only forwards the link, so it must already be finishing once setup has run.
        assertTrue(handler.isFinishing());
        return handler;
    }

    private static <T extends Activity> T start(Intent intent, Class<T> screen) {
        // Fails early when the intent targets another screen than the one about to be built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aCategoryLinkOpensHomeOnThatCategory() throws Exception {
        Activity handler = follow("planet://category/19");
        RubricActivity_ home = start(shadowOf(handler).getNextStartedActivity(), RubricActivity_.class);
        // A category link starts only home, so a second poll of the started intents gives null.
        assertNull(shadowOf(handler).getNextStartedActivity());
        // The pager gets its adapter only once the categories have loaded, and the page titles are
        // read from that adapter.
        TestBackend.idleUntil(() -> home.pager.getAdapter() != null);
        assertEquals("Société", home.pager.getAdapter().getPageTitle(home.pager.getCurrentItem()));
    }

    @Test
    public void anArticleLinkOpensHomeThenTheArticleOrElseTheLinkInAWebView() throws Exception {
        Activity handler = follow("http://www.news-site.example/article.1001.19.html");
        // The article is started last, so it is on top of home (the host hands back the last one first).
        ArticleFromPushActivity_ article = start(shadowOf(handler).getNextStartedActivity(), ArticleFromPushActivity_.class);
        // Home is also started, with no categoryId extra, so it opens on its default tab below the
        // article.
        Intent home = shadowOf(handler).getNextStartedActivity();
        assertEquals(RubricActivity_.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("categoryId"));
        // The article screen adds its single fragment asynchronously, and that fragment then loads
        // the full article on its own.
        TestBackend.idleUntil(() -> article.getSupportFragmentManager().getFragments().size() == 1);
        PushArticleFragment page = (PushArticleFragment) article.getSupportFragmentManager().getFragments().get(0);
        TestBackend.idleUntil(() -> page.fullArticle != null);
        assertEquals("Les Français dorment moins qu'avant", page.fullArticle.getTitle());

        // An app link to a category that the app does not know shows the link in the web view.
        handler = follow("planet://article/1001/99");
        ArticleFromPushActivity_ unknown = start(shadowOf(handler).getNextStartedActivity(), ArticleFromPushActivity_.class);
        // For a category the app does not know, the article screen finishes itself and starts the
        // web view instead.
        TestBackend.idleUntil(unknown::isFinishing);
        Intent web = shadowOf(unknown).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("planet://article/1001/99", web.getStringExtra("loadUrl"));
    }
}
