/*
 * Tests RubricActivity, the home screen. First it checks how getCategoriesPair sorts categories
 * into top, rubric and applink lists. Then, on the sample backend, it checks the tabs, the
 * interstitial created on a page change and the tutorials that show only once. home() builds the
 * screen and waits until the categories have filled the pager. tutorials() walks the view tree and
 * collects the ShowcaseViews that are showing, and tutorial() requires exactly one of them.
 */
package fr.seltarel.sante.ui.activity;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.smartadserver.android.library.SASInterstitialView;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.model.CategoriesPair;
import fr.seltarel.sante.core.model.Category;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RubricActivityTest {

    /** Applinks first, then home categories to the top, the rest to the rubrics unless hidden (mode 3). */
    @Test
    public void categoriesAreSortedIntoTopRubricAndApplinkLists() {
        Context app = RuntimeEnvironment.getApplication();
        // The activity is only created, not set up, because only getCategoriesPair is called on
        // it.
        RubricActivity activity = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(app).get()).get();
        CategoriesPair pair = CategoriesPair.create(new LinkedList<>(), new LinkedList<>(), new LinkedList<>());
        for (Category category : asList(category(17L, 0, true), category(60L, 2, false), category(18L, 0, false),
                category(28L, 1, false), category(61L, 3, false), category(27L, 3, true), category(62L, 2, true))) {
            // Each call returns the updated pair, which is fed back in, so the categories are
            // sorted one at a time in list order.
            pair = activity.getCategoriesPair(pair, category);
        }
        // Traced: 17 and 27 are home categories, and 27 goes to the top despite mode 3. 18 and 28
        // are not home, with modes 0 and 1, so they go to the rubrics. 61, mode 3 and not home, is
        // dropped. 60 and 62 are mode 2 and go to applinks, even 62 which is flagged home.
        assertEquals(asList(17L, 27L), ids(pair.getTopCategories()));
        assertEquals(asList(18L, 28L), ids(pair.getRubricCategories()));
        assertEquals(asList(60L, 62L), ids(pair.getApplinkCategories()));
    }

    private static RubricActivity_ home() throws InterruptedException {
        RubricActivity_ home = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        TestBackend.idleUntil(() -> home.pager.getAdapter() != null);
        return home;
    }

    private static List<ShowcaseView> tutorials(View view, List<ShowcaseView> showing) {
        // Only ShowcaseViews that are showing are collected, and the children of a showcase are
        // not searched.
        if (view instanceof ShowcaseView && ((ShowcaseView) view).isShowing()) {
            showing.add((ShowcaseView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tutorials(((ViewGroup) view).getChildAt(i), showing);
            }
        }
        return showing;
    }

    private static ShowcaseView tutorial(RubricActivity_ home) {
        List<ShowcaseView> showing = tutorials(home.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, showing.size());
        return showing.get(0);
    }

    /** Home, on the sample categories. */
    @Test
    public void tabsFollowTheCategoriesAPageChangeAsksForAnInterstitialAndTutorialsShowOnce() throws Exception {
        TestBackend.start();
        RubricActivity_ home = home();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            tabs.add(home.tabLayout.getTabAt(i).getText().toString());
        }
        // Home categories, then rubrics; the dictionary and the applinks have no tab.
        assertEquals(asList("À la une", "Les plus lus", "Politique", "Société", "Sport"), tabs);
        assertEquals(0, home.pager.getCurrentItem());

        // The ad field is private and read by reflection, so renaming it breaks this test.
        Field ad = RubricActivity.class.getDeclaredField("ad");
        ad.setAccessible(true);
        assertNull(ad.get(home));
        // Changing page is what creates the interstitial; before it the field was null.
        home.pager.setCurrentItem(3);
        assertTrue(ad.get(home) instanceof SASInterstitialView);

        // The drawer tutorial, then the tabs tutorial; a later start shows neither.
        tutorial(home).hide();
        // Advances the looper clock by one second so that work posted after hiding can run,
        // including showing the next tutorial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tutorial(home).hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second home built in the same test shares the stored state of the first, so neither
        // tutorial shows again.
        assertTrue(tutorials(home().getWindow().getDecorView(), new ArrayList<>()).isEmpty());
    }

    private static Category category(Long id, int displaymode, boolean home) {
        // Only id, display mode and home flag are set, the three fields that getCategoriesPair is
        // tested on here.
        Category category = new Category();
        category.setId(id);
        category.setDisplaymode(displaymode);
        category.setIshomecat(home);
        return category;
    }

    private static List<Long> ids(List<Category> categories) {
        List<Long> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }
}
