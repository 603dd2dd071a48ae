/*
 * Robolectric tests of the web view client of ad views and of the LigAdBrowser activity that it
 * starts. The first test reaches real ad views through the home list's ad row and the first
 * article page, both served by TestBackend, and runs the same checks on each through
 * opensForeignPagesInLigAdBrowser. The second test builds LigAdBrowser directly. Started
 * activities are read from the shadow application, and each read removes the intent it returns.
 */
package com.selvalor.android.adframework;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.ui.activity.RootArticleActivity_;
import fr.seltarel.sante.ui.activity.RubricActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad rows of the home list and the ad view of an article page: ad pages stay, other pages open LigAdBrowser. */
@RunWith(RobolectricTestRunner.class)
public class LigAdViewClientTest {

    private static final String FOREIGN = "http://www.advertiser.example/offre.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adRowAndArticleAdViewOpenForeignPagesInLigAdBrowser() throws Exception {
        TestBackend.start();
        RubricActivity_ home = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(app).get()).setup().get();
        // The tag has the form that the support FragmentPagerAdapter gives its page fragments: the
        // pager's view id, then the item id 17.
        String tag = "android:switcher:" + R.id.pager + ":17";
        TestBackend.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment list = home.getSupportFragmentManager().findFragmentByTag(tag);
        // The rows are looked up again on each check, because the fragment's view exists only once
        // the fragment is created; more than five rows are needed to reach position 5.
        TestBackend.idleUntil(() -> list.getView() != null && rows(list).getAdapter().getItemCount() > 5);
        RecyclerView rows = rows(list);
        rows.scrollToPosition(5);
        // The timed idle lets the RecyclerView lay out and bind the rows scrolled into view, so
        // their view holders can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        LigAdView adRow = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ligAdView);
        assertEquals("https://d.selvalor.com/?ids=89565&s=1", shadowOf(adRow).getLastLoadedUrl());
        opensForeignPagesInLigAdBrowser(adRow);

        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric records the intent that the click starts without launching it, so the
        // article pager is built from that intent by hand.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        RootArticleActivity_ pager = Robolectric.buildActivity(RootArticleActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String page = "android:switcher:" + R.id.pager + ":0";
        TestBackend.idleUntil(() -> pager.getSupportFragmentManager().findFragmentByTag(page) != null);
        Fragment article = pager.getSupportFragmentManager().findFragmentByTag(page);
        TestBackend.idleUntil(() -> shadowOf((WebView) article.getView().findViewById(R.id.selvalor)).getWebViewClient() instanceof LigAdViewClient);
        opensForeignPagesInLigAdBrowser(article.getView().findViewById(R.id.selvalor));
    }

    /** With no app to open them, the Browser item before any page has loaded and a store link keep the browser open. */
    @Test
    public void linksThatNoAppOpensKeepTheBrowserOpen() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app).checkActivities(true);
        LigAdBrowser browser = Robolectric.buildActivity(LigAdBrowser.class, new Intent().putExtra(LigAdViewClient.EXTRA_MESSAGE, FOREIGN)).setup().get();
        browser.startSelectedBrowser();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // True means the web view does not load the link itself; the browser, rather than
        // finishing, reports the failed start in a toast.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=fr.example.meteo"));
        assertFalse(browser.isFinishing());
        assertEquals("No application can open this link.", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView rows(Fragment list) {
        return list.getView().findViewById(R.id.recyclerView);
    }

    private void opensForeignPagesInLigAdBrowser(WebView adView) {
        WebViewClient client = shadowOf(adView).getWebViewClient();
        client.onPageStarted(adView, "https://d2.selvalor.com/?ids=89565&s=1", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        client.onPageStarted(adView, FOREIGN, null);
        // The earlier null check left nothing pending, so this intent is the one that the foreign
        // page started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LigAdBrowser.class.getName(), intent.getComponent().getClassName());
        LigAdBrowser browser = Robolectric.buildActivity(LigAdBrowser.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(FOREIGN, shadowOf(page).getLastLoadedUrl());
    }
}
