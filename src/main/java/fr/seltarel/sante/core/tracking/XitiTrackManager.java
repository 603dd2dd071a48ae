/*
 * Reports app navigation to an analytics tracker as screen views and gestures. init builds one
 * Tracker from the application context and a fixed configuration map. Every public on... method
 * then goes through sendXitiView or sendXitiGesture, which build a Screen or Gesture on that
 * shared tracker and send it only when BuildConfig.TRACK_MODE is true. Article events take the
 * hit's level2 from a category id narrowed to int, and most of them send the article title as the
 * screen name or gesture name. init must run before any event while tracking is on, because the
 * helpers use the tracker without a null check.
 */
package fr.seltarel.sante.core.tracking;

import android.content.Context;

import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.TrackerListener;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.utils.StringUtils;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;

/**
 * Declared as an AndroidAnnotations singleton bean, so one instance, and with it one tracker
 * field, is shared wherever the bean is injected.
 */
@EBean(scope = EBean.Scope.Singleton)
public class XitiTrackManager {

    // referentials
    private final static String XITI_SPLASHSCREEN = "Splashscreen";
    /**
     * These labels are sent verbatim as screen names or gesture chapters, so the string values
     * reach the tracker, not the constant names.
     */
    private final static String XITI_INTERSTITIAL = "Interstitiel";
    private final static String XITI_INTERSTITIAL_TAP = "Tap interstitiel";
    private final static String XITI_BANNER_TAP = "Tap bannière";
    private final static String XITI_DICTIONNARY = "Dictionnaire";
    private final static String XITI_HOME = "Home";
    private final static String XITI_MENU = "Menu";
    private final static String XITI_SWIPE = "Swipe";
    private final static String XITI_OPEN_DIAPORAMA = "Ouverture diaporama";
    private final static String XITI_DIAPORAMA_LANDSCAPE = "Diaporama paysage";
    private final static String XITI_OPEN_PAGINATED = "Ouverture article paginé";
    private final static String XITI_VIDEO_PLAY = "Lecture vidéo";
    private final static String XITI_BACK = "Back";
    private final static String XITI_FONT_PLUS = "Police Plus";
    private final static String XITI_FONT_MINUS = "Police Moins";
    private final static String XITI_RELATED = "Sur le meme sujet";
    private final static String XITI_TO_READ = "A lire aussi";
    private final static String XITI_ELSEWHERE = "Ailleurs sur le web";
    private final static String XITI_SHARE = "Partager";
    private final static String XITI_SETTINGS = "Paramètres";
    private final static String XITI_NOTIFICATIONS_OFF = "Notifications désactivées";
    private final static String XITI_NOTIFICATIONS_ON = "Notifications activées";
    private final static String XITI_CONTACT_US = "Contactez nous";
    private final static String XITI_WHO_WE_ARE = "Qui sommes nous";
    private final static String XITI_LEGAL_MENTIONS = "Mentions légales";

    /**
     * Stays null until init runs, and the send helpers read it only when TRACK_MODE is on.
     */
    private Tracker xitiTracker = null;

    /**
     * The null check makes the setup run once. Later calls, with any context, keep the first
     * tracker and its configuration.
     */
    public void init(Context context) {
        if (xitiTracker == null) {
            // The application context is used because the long-lived singleton keeps this tracker,
            // while the caller's context may be a short-lived one such as an activity.
            xitiTracker = new Tracker(context.getApplicationContext());
            // The configuration is an anonymous HashMap subclass filled in its instance
            // initializer. Its entries are handed to the tracker, and nothing in this class reads
            // them back.
            HashMap<String, Object> xitiCfg = new HashMap<String, Object>() {{
                put("log", "logc407");
                put("logSSL", "logs1407");
                put("domain", "xiti.com");
                put("pixelPath", "/hit.xiti");
                put("site", "YOUR_XITI_SITE_ID");
                put("secure", true);
                put("identifier", "androidId");
                put("enableCrashDetection", true);
                put("plugins", "tvtracking");
                put("storage", "required");
                put("hashUserId", false);
                put("persistIdentifiedVisitor", true);
                put("tvtURL", "");
                put("tvtVisitDuration", 10);
                put("campaignLastPersistence", false);
                put("campaignLifetime", 30);
                put("sessionBackgroundDuration", 60);
            }};
            // The callback runs when the configuration has been applied, and its only action is to
            // write a log line.
            xitiTracker.setConfig(xitiCfg, false, new SetConfigCallback() {
                @Override
                public void setConfigEnd() {
                    Logger.error("XITI Configuration is now set");
                }
            });
            // Only buildDidEnd logs, giving the status and message of each built hit. The other
            // callbacks, including the first-launch approval request, have empty bodies, so sends,
            // saves, warnings and errors produce nothing here.
            xitiTracker.setListener(new TrackerListener() {
                @Override
                public void trackerNeedsFirstLaunchApproval(String s) {
                }

                @Override
                public void buildDidEnd(HitStatus hitStatus, String message) {
                    Logger.debug("xiti build : %s | %s", hitStatus.name(), message);
                }

                @Override
                public void sendDidEnd(HitStatus hitStatus, String s) {
                }

                @Override
                public void didCallPartner(String s) {
                }

                @Override
                public void warningDidOccur(String s) {
                }

                @Override
                public void saveDidEnd(String s) {
                }

                @Override
                public void errorDidOccur(String s) {
                }
            });
        }
    }

    /**
     * Shorthand for a view with no level2, used for screens not tied to a category, such as the
     * splash screen and the settings pages.
     */
    private void sendXitiView(String name, String... views) {
        sendXitiView(null, name, views);
    }

    /**
     * The name becomes the screen name, and views fill chapters 1 to 3 in order;
     * any views beyond the third are ignored. For onDiaporamaPageSeen, the article title is the
     * name and the body title is chapter 1.
     */
    private void sendXitiView(Integer level2, String name, String... views) {
        // With TRACK_MODE off, nothing is built or sent and the tracker is never touched.
        if (BuildConfig.TRACK_MODE) {
            Screen currentScreen = xitiTracker.Screens().add();
            // A name that fails hasLength leaves the screen name unset instead of sending it.
            if (StringUtils.hasLength(name)) {
                currentScreen.setName(name);
            }
            // A null level2 sends the screen without one. For example, onPaginatedPageSeen for
            // page 3 of an article in category 7 sends name = title, level2 = 7 and chapter1 =
            // "3".
            if (level2 != null) {
                currentScreen.setLevel2(level2);
            }
            if (views.length > 0) {
                currentScreen.setChapter1(views[0]);
            }
            if (views.length > 1) {
                currentScreen.setChapter2(views[1]);
            }
            if (views.length > 2) {
                currentScreen.setChapter3(views[2]);
            }
            currentScreen.sendView();
        }
    }

    /**
     * Gesture with no level2 and no name. For example, onMenuOpened sends chapter1 "Menu" as a
     * navigation.
     */
    private void sendXitiGesture(String chapter1, Gesture.Action action) {
        sendXitiGesture(null, chapter1, action, null);
    }

    private void sendXitiGesture(Integer level2, String chapter1, Gesture.Action action) {
        sendXitiGesture(level2, chapter1, action, null);
    }

    /**
     * The gesture gets chapter1 and name when both have length, and chapter1 alone when name lacks
     * length. When chapter1 lacks length it gets neither, so the name is dropped even if it is
     * set.
     */
    private void sendXitiGesture(Integer level2, String chapter1, Gesture.Action action, String name) {
        if (BuildConfig.TRACK_MODE) {
            Gesture currentGesture;

            if (StringUtils.hasLength(chapter1)) {
                if (StringUtils.hasLength(name)) {
                    currentGesture = xitiTracker.Gestures().add(chapter1, name);
                } else {
                    currentGesture = xitiTracker.Gestures().add(chapter1);
                }
            } else {
                currentGesture = xitiTracker.Gestures().add();
            }

            if (level2 != null) {
                currentGesture.setLevel2(level2);
            }

            // The action picks the send method. Touch and any unlisted action fall to sendTouch,
            // and a null action also sends a touch, so every branch sends the gesture exactly
            // once.
            if (action != null) {
                switch (action) {
                    case Download:
                        currentGesture.sendDownload();
                        break;
                    case Exit:
                        currentGesture.sendExit();
                        break;
                    case InternalSearch:
                        currentGesture.sendSearch();
                        break;
                    case Navigate:
                        currentGesture.sendNavigation();
                        break;
                    default:
                        currentGesture.sendTouch();
                }
            } else {
                currentGesture.sendTouch();
            }
        }
    }

    public void onSplashscreen() {
        sendXitiView(XITI_SPLASHSCREEN);
    }

    public void onInterstitial() {
        sendXitiView(XITI_INTERSTITIAL);
    }

    public void onInterstitialTap() {
        sendXitiGesture(XITI_INTERSTITIAL_TAP, Gesture.Action.Touch);
    }

    public void onBannerTap() {
        sendXitiGesture(XITI_BANNER_TAP, Gesture.Action.Touch);
    }

    /**
     * The Long id is narrowed with intValue(), so a null id throws NullPointerException and an id
     * outside int range wraps. For example, category 12 gives level2 12 with the screen name
     * "Home".
     */
    public void onCategorySeen(Long categoryId) {
        sendXitiView(categoryId.intValue(), XITI_HOME);
    }

    public void onDictionnarySeen() {
        // The dictionary uses the fixed level2 1 instead of a category id, and
        // onDictionnaryItemClicked uses the same value.
        sendXitiView(1, XITI_DICTIONNARY);
    }

    public void onMenuOpened() {
        sendXitiGesture(XITI_MENU, Gesture.Action.Navigate);
    }

    /**
     * Menu and swipe gestures carry the category id as level2 but no name, so only the chapter and
     * level2 tell categories apart.
     */
    public void onMenuCategoryClicked(Category category) {
        sendXitiGesture(category.getId().intValue(), XITI_MENU, Gesture.Action.Navigate);
    }

    public void onCategorySwipe(Category category) {
        sendXitiGesture(category.getId().intValue(), XITI_HOME, Gesture.Action.Navigate);
    }

    /**
     * Here level2 comes from the category argument. The article-screen, swipe, back and font
     * methods below read it from article.getCategory(), so they need an article whose category and
     * id are set.
     */
    public void onCategoryArticleClicked(Article article, Category category) {
        sendXitiGesture(category.getId().intValue(), XITI_HOME, Gesture.Action.Navigate, article.getTitle());
    }

    /**
     * The Article and ArticleLight overloads have identical bodies, so both types must expose
     * getTitle() and getCategory().getId().
     */
    public void onCategoryArticleClicked(ArticleLight article, Category category) {
        sendXitiGesture(category.getId().intValue(), XITI_HOME, Gesture.Action.Navigate, article.getTitle());
    }

    /**
     * The chapter is "Home", as for category article clicks, with the article title as the gesture
     * name.
     */
    public void onDictionnaryItemClicked(ArticleLight article) {
        sendXitiGesture(1, XITI_HOME, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticleSeen(Article article) {
        sendXitiView(article.getCategory().getId().intValue(), article.getTitle());
    }

    public void onArticleSeen(ArticleLight article) {
        sendXitiView(article.getCategory().getId().intValue(), article.getTitle());
    }

    /**
     * level2 is read from article.getCategory(), not from the category argument.
     */
    public void onArticleSwipe(Article article, Category category) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_SWIPE, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticleSwipe(ArticleLight article, Category category) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_SWIPE, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticleDiaporamaOpened(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_OPEN_DIAPORAMA, Gesture.Action.Navigate, article.getTitle());
    }

    public void onDiaporamaPageSeen(Article article, ArticleBody body) {
        sendXitiView(article.getCategory().getId().intValue(), article.getTitle(), body.getTitle());
    }

    public void onDiaporamaLandscape(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_DIAPORAMA_LANDSCAPE, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticlePaginatedOpened(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_OPEN_PAGINATED, Gesture.Action.Navigate, article.getTitle());
    }

    public void onPaginatedPageSeen(Article article, int page) {
        sendXitiView(article.getCategory().getId().intValue(), article.getTitle(), String.valueOf(page));
    }

    public void onArticleVideoClicked(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_VIDEO_PLAY, Gesture.Action.Touch, article.getTitle());
    }

    /**
     * Unlike the other article gestures, the chapter is the caller's tag and no level2 is set. The
     * title becomes the gesture name, so it is dropped when the tag has no length.
     */
    public void onRichMediaEvent(String articleTitle, String tag, int duration) {
        sendXitiGesture(null, tag, Gesture.Action.Touch, articleTitle);
    }

    public void onArticleBack(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_BACK, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticleBack(ArticleLight article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_BACK, Gesture.Action.Navigate, article.getTitle());
    }

    public void onArticleFontPlus(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_FONT_PLUS, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleFontMinus(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_FONT_MINUS, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleFontPlus(ArticleLight article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_FONT_PLUS, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleFontMinus(ArticleLight article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_FONT_MINUS, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleRelatedClicked(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_RELATED, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleOutbrainClicked(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_TO_READ, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleElsewhereInTheWebClicked(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_ELSEWHERE, Gesture.Action.Touch, article.getTitle());
    }

    public void onArticleShareClicked(Article article) {
        sendXitiGesture(article.getCategory().getId().intValue(), XITI_SHARE, Gesture.Action.Touch, article.getTitle());
    }

    /**
     * Opening settings sends a navigation gesture from here and a view from onSettingsOpen, both
     * under the same label.
     */
    public void onMenuSettingsClicked() {
        sendXitiGesture(XITI_SETTINGS, Gesture.Action.Navigate);
    }

    public void onSettingsOpen() {
        sendXitiView(XITI_SETTINGS);
    }

    public void onSettingsBack() {
        // Chapter1 is the literal "Back", the same text as XITI_BACK, and XITI_SETTINGS goes in as
        // the gesture name instead of the chapter.
        sendXitiGesture(null, "Back", Gesture.Action.Navigate, XITI_SETTINGS);
    }

    public void onSettingsNotificationsEnabled(boolean enabled) {
        // The flag picks one of two chapter labels, so each toggle sends one touch gesture that
        // carries the new state.
        sendXitiGesture(enabled ? XITI_NOTIFICATIONS_ON : XITI_NOTIFICATIONS_OFF, Gesture.Action.Touch);
    }

    /**
     * The settings pages below come in pairs: a ...Clicked touch gesture and a matching ...Seen
     * view, each using the same label.
     */
    public void onSettingsContactUsClicked() {
        sendXitiGesture(XITI_CONTACT_US, Gesture.Action.Touch);
    }

    public void onSettingsWhoWeAreClicked() {
        sendXitiGesture(XITI_WHO_WE_ARE, Gesture.Action.Touch);
    }

    public void onSettingsLegalMentionsClicked() {
        sendXitiGesture(XITI_LEGAL_MENTIONS, Gesture.Action.Touch);
    }

    /**
     * A view without level2, sent when the contact page is shown, matching the label used by
     * onSettingsContactUsClicked.
     */
    public void onSettingsContactUsSeen() {
        sendXitiView(XITI_CONTACT_US);
    }

    public void onSettingsWhoWeAreSeen() {
        sendXitiView(XITI_WHO_WE_ARE);
    }

    public void onSettingsLegalMentionsSeen() {
        sendXitiView(XITI_LEGAL_MENTIONS);
    }

}
