/*
 * Fans each tracked user action out to up to three trackers: Xiti, Adjust and Accengage. Screens
 * call one method per moment, and that method decides which trackers hear of it, sometimes sending
 * several Adjust events or two Xiti hits for one action. TrackManager_ fills the three tracker
 * fields with singletons. init must run before any event so that each tracker, notably Accengage,
 * has its SDK handle.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;

import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Wrapper to track goal (targeted events) via all trackers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TrackManager {

    @Bean
    XitiTrackManager xitiTrackManager;

    @Bean
    AdjustTrackManager adjustTrackManager;

    @Bean
    AccengageTrackManager accengageTrackManager;

    /**
     * Initialises the trackers in the order Xiti, Adjust, Accengage, all with the same context.
     */
    public void init(Context context) {
        xitiTrackManager.init(context);
        adjustTrackManager.init(context);
        accengageTrackManager.init(context);
    }

    /**
     * A first visit is reported to Adjust only, as the push opt-in event.
     */
    public void onFirstVisit() {
        adjustTrackManager.onPushFirstRegistration();
    }

    // Splashscreen Page

    public void onSplashscreen() {
        xitiTrackManager.onSplashscreen();
        adjustTrackManager.onSplashscreen();
    }

    /**
     * Showing an interstitial goes to Xiti only, while a tap on it also reaches Adjust.
     */
    public void onInterstitial() {
        xitiTrackManager.onInterstitial();
    }

    public void onInterstitialTap() {
        xitiTrackManager.onInterstitialTap();
        adjustTrackManager.onInterstitialClicked();
    }

    public void onBannerTap() {
        xitiTrackManager.onBannerTap();
        adjustTrackManager.onBannerClicked();
    }

    // Home page

    public void onCategorySeen(Category category) {
        // Xiti gets only the category id, but Accengage needs the whole category to build its
        // per-category counter key and view name.
        xitiTrackManager.onCategorySeen(category.getId());
        accengageTrackManager.onCategorySeen(category);
    }

    public void onDictionnarySeen() {
        xitiTrackManager.onDictionnarySeen();
    }

    // Menu

    public void onMenuOpened() {
        // Opening the menu counts in Adjust both as a menu opening and as a menu selection.
        xitiTrackManager.onMenuOpened();
        adjustTrackManager.onMenuOpen();
        adjustTrackManager.onMenuOrMenuItemClick();
    }

    public void onMenuCategoryClicked(Category category) {
        xitiTrackManager.onMenuCategoryClicked(category);
        adjustTrackManager.onMenuOrMenuItemClick();
        // Display mode 1 is reported as the dictionary event. Every other value, including unknown
        // ones, is reported as the rubrik-seen event.
        if (category.getDisplaymode() == 1) {
            adjustTrackManager.onDictionnaryMenuItemClicked();
        } else {
            adjustTrackManager.onRubrikMenuItemClicked();
        }
    }

    public void onCategorySwipe(Category category) {
        xitiTrackManager.onCategorySwipe(category);
    }

    //Category page

    public void onCategoryArticleClicked(ArticleLight article, Category category) {
        xitiTrackManager.onCategoryArticleClicked(article, category);
        adjustTrackManager.onArticleItemClickedInRubrik();
        // Every article tap sends the paginated event. A diaporama article also sends the
        // diaporama tap, so it produces two Adjust events.
        if (article.getType() == ArticleLight.DIAPORAMA) {
            adjustTrackManager.onDiaporamaItemClickedInRubrik();
        }
    }

    public void onDictionnaryItemClicked(ArticleLight article) {
        xitiTrackManager.onDictionnaryItemClicked(article);
    }

    //Main article

    public void onArticleSeen(Article article) {
        // Both overloads report the same view to all three trackers, and Adjust receives no
        // article details.
        xitiTrackManager.onArticleSeen(article);
        accengageTrackManager.onArticleSeen(article);
        adjustTrackManager.onArticleSeen();
    }

    public void onArticleSeen(ArticleLight article) {
        xitiTrackManager.onArticleSeen(article);
        accengageTrackManager.onArticleSeen(article);
        adjustTrackManager.onArticleSeen();
    }

    public void onArticleSwipe(Article article, Category category) {
        xitiTrackManager.onArticleSwipe(article, category);
    }

    public void onArticleSwipe(ArticleLight article, Category category) {
        xitiTrackManager.onArticleSwipe(article, category);
    }

    // Article diaporama

    public void onArticleDiaporamaOpened(Article article) {
        xitiTrackManager.onArticleDiaporamaOpened(article);
    }

    public void onDiaporamaPageSeen(Article article, ArticleBody body) {
        xitiTrackManager.onDiaporamaPageSeen(article, body);
    }

    public void onDiaporamaLandscape(Article article) {
        xitiTrackManager.onDiaporamaLandscape(article);
        // Adjust records this as a generic rotation event, without article details.
        adjustTrackManager.onScreenRotation();
    }

    //Article paginated

    public void onArticlePaginatedOpened(Article article) {
        xitiTrackManager.onArticlePaginatedOpened(article);
    }

    public void onPaginatedPageSeen(Article article, int page) {
        xitiTrackManager.onPaginatedPageSeen(article, page);
    }

    // Article texte

    public void onArticleVideoClicked(Article article) {
        xitiTrackManager.onArticleVideoClicked(article);
    }

    public void onRichMediaEvent(String mediaName, String event, int position) {
        xitiTrackManager.onRichMediaEvent(mediaName, event, position);
        // Every media event goes to Xiti first, but only the exact string "video_start" triggers
        // the Adjust video event. A null event makes equals throw after Xiti was already called.
        if (event.equals("video_start")) {
            adjustTrackManager.onVideoPlay();
        }
    }

    public void onArticleBack(Article article) {
        xitiTrackManager.onArticleBack(article);
    }

    public void onArticleBack(ArticleLight article) {
        xitiTrackManager.onArticleBack(article);

    }

    public void onArticleFontPlus(Article article) {
        xitiTrackManager.onArticleFontPlus(article);
        adjustTrackManager.onPolicePlus();
    }

    public void onArticleFontMinus(Article article) {
        xitiTrackManager.onArticleFontMinus(article);
        adjustTrackManager.onPoliceMinus();
    }

    public void onArticleFontPlus(ArticleLight article) {
        xitiTrackManager.onArticleFontPlus(article);
        adjustTrackManager.onPolicePlus();
    }

    public void onArticleFontMinus(ArticleLight article) {
        xitiTrackManager.onArticleFontMinus(article);
        adjustTrackManager.onPoliceMinus();
    }

    public void onArticleRelatedClicked(Article article) {
        xitiTrackManager.onArticleRelatedClicked(article);
        adjustTrackManager.onRelatedArticleClicked();
    }

    public void onArticleOutbrainClicked(Article article) {
        xitiTrackManager.onArticleOutbrainClicked(article);
    }

    public void onArticleElsewhereInTheWebClicked(Article article) {
        xitiTrackManager.onArticleElsewhereInTheWebClicked(article);
    }

    public void onArticleShareClicked(Article article) {
        // Besides article views, sharing is the only action here that reaches all three trackers.
        xitiTrackManager.onArticleShareClicked(article);
        adjustTrackManager.onShareButtonClicked();
        accengageTrackManager.onArticleShareClicked(article);
    }


    // Settings

    public void onMenuSettingsClicked() {
        // Opening settings counts as a menu selection for Adjust, like opening the menu.
        xitiTrackManager.onMenuSettingsClicked();
        adjustTrackManager.onMenuOrMenuItemClick();
    }

    public void onSettingsOpen() {
        xitiTrackManager.onSettingsOpen();
    }

    public void onSettingsBack() {
        xitiTrackManager.onSettingsBack();
    }

    public void onSettingsNotificationsEnabled(boolean enabled) {
        xitiTrackManager.onSettingsNotificationsEnabled(enabled);
    }

    public void onSettingsContactUsClicked() {
        // Each settings link sends two Xiti hits in order, the click and then the page view.
        // Adjust is not told.
        xitiTrackManager.onSettingsContactUsClicked();
        xitiTrackManager.onSettingsContactUsSeen();
    }

    public void onSettingsWhoWeAreClicked() {
        xitiTrackManager.onSettingsWhoWeAreClicked();
        xitiTrackManager.onSettingsWhoWeAreSeen();
    }

    public void onSettingsLegalMentionsClicked() {
        xitiTrackManager.onSettingsLegalMentionsClicked();
        xitiTrackManager.onSettingsLegalMentionsSeen();
    }

    public void onPageSeen() {
        // Page views reach Adjust alone.
        adjustTrackManager.onPageSeen();
    }
}
