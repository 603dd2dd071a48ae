/*
 * Checks how TrackManager fans each event out to its Xiti, Adjust and Accengage trackers. Its
 * tracker fields are swapped for anonymous subclasses that append a label to the shared sent list.
 * After each call, expect compares sent with the labels in order and clears it, so every step is
 * checked on its own. The finally block restores the original trackers so the manager is left as
 * it was found.
 */
package fr.seltarel.sante.core.tracking;

import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {

    /**
     * Labels in call order; expect empties it after each check.
     */
    private final List<String> sent = new ArrayList<>();

    /**
     * The application's TrackManager hands each event to the trackers that record it. The trackers are
     * replaced by recorders; any other tracker call reaches an uninitialised tracker and throws.
     */
    @Test
    public void eachEventReachesTheTrackersThatRecordIt() {
        // The original trackers are saved before being replaced so the finally block can put them
        // back.
        TrackManager_ trackManager = TrackManager_.getInstance_(RuntimeEnvironment.getApplication());
        XitiTrackManager xiti = trackManager.xitiTrackManager;
        AdjustTrackManager adjust = trackManager.adjustTrackManager;
        AccengageTrackManager accengage = trackManager.accengageTrackManager;
        // Each override records its tracker and event, plus the category id or media tag where
        // calls must be told apart.
        trackManager.xitiTrackManager = new XitiTrackManager() {
            @Override public void onArticleShareClicked(Article article) { sent.add("xiti share"); }
            @Override public void onMenuCategoryClicked(Category category) { sent.add("xiti menu " + category.getId()); }
            @Override public void onCategoryArticleClicked(ArticleLight article, Category category) { sent.add("xiti item"); }
            @Override public void onCategorySeen(Long categoryId) { sent.add("xiti seen " + categoryId); }
            @Override public void onRichMediaEvent(String title, String tag, int duration) { sent.add("xiti " + tag); }
        };
        trackManager.adjustTrackManager = new AdjustTrackManager() {
            @Override public void onShareButtonClicked() { sent.add("adjust share"); }
            @Override public void onMenuOrMenuItemClick() { sent.add("adjust menu"); }
            @Override public void onDictionnaryMenuItemClicked() { sent.add("adjust dictionary"); }
            @Override public void onRubrikMenuItemClicked() { sent.add("adjust rubric"); }
            @Override public void onArticleItemClickedInRubrik() { sent.add("adjust item"); }
            @Override public void onDiaporamaItemClickedInRubrik() { sent.add("adjust slideshow"); }
            @Override public void onVideoPlay() { sent.add("adjust video"); }
            @Override public void onPushFirstRegistration() { sent.add("adjust opt-in"); }
        };
        trackManager.accengageTrackManager = new AccengageTrackManager() {
            @Override public void onArticleShareClicked(Article article) { sent.add("accengage share"); }
            @Override public void onCategorySeen(Category category) { sent.add("accengage seen " + category.getId()); }
        };
        try {
            // Only id and display mode are set. Mode 1 is treated as the dictionary and mode 0 as
            // a rubric, and that mode picks the extra Adjust event on a menu click.
            Category dictionary = category(28L, 1);
            Category rubric = category(18L, 0);

            trackManager.onArticleShareClicked(new Article());
            expect("xiti share", "adjust share", "accengage share");
            trackManager.onMenuCategoryClicked(dictionary);
            expect("xiti menu 28", "adjust menu", "adjust dictionary");
            trackManager.onMenuCategoryClicked(rubric);
            expect("xiti menu 18", "adjust menu", "adjust rubric");
            // An item of type 0, the slideshow code, adds the Adjust slideshow event to the plain
            // item event; type 3 adds nothing.
            trackManager.onCategoryArticleClicked(item(0), rubric);
            expect("xiti item", "adjust item", "adjust slideshow");
            trackManager.onCategoryArticleClicked(item(3), rubric);
            expect("xiti item", "adjust item");
            // Only video_start reaches Adjust as a play, while other tags such as video_pause go
            // to Xiti alone.
            trackManager.onRichMediaEvent("Finale", "video_start", 0);
            expect("xiti video_start", "adjust video");
            trackManager.onRichMediaEvent("Finale", "video_pause", 3);
            expect("xiti video_pause");
            // Seeing a category reaches Xiti with the id and Accengage with the whole Category,
            // while Adjust records nothing.
            trackManager.onCategorySeen(rubric);
            expect("xiti seen 18", "accengage seen 18");
            // onFirstVisit reaches only Adjust's push registration event.
            trackManager.onFirstVisit();
            expect("adjust opt-in");
        } finally {
            trackManager.xitiTrackManager = xiti;
            trackManager.adjustTrackManager = adjust;
            trackManager.accengageTrackManager = accengage;
        }
    }

    /**
     * Comparing the whole list also proves that no tracker got an extra or duplicate call.
     */
    private void expect(String... events) {
        assertEquals(asList(events), sent);
        sent.clear();
    }

    private static Category category(Long id, int displaymode) {
        Category category = new Category();
        category.setId(id);
        category.setDisplaymode(displaymode);
        return category;
    }

    private static ArticleLight item(int type) {
        ArticleLight article = new ArticleLight();
        article.setType(type);
        return article;
    }
}
