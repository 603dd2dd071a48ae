/*
 * Runs the home activity against the test backend under Robolectric and checks one category page
 * of its pager. It covers pages of 25 articles with ad rows mixed in, a loading footer until a
 * short page ends the list, and a tap that opens the article pager. It also covers a late page
 * that is dropped after the page's view is gone, and the empty view of a category with no
 * articles. open starts the backend and then builds the activity, page waits for the pager to
 * create a category's fragment, and shows searches the window for visible text. Every wait goes
 * through TestBackend.idleUntil because loads finish asynchronously.
 */
package fr.seltarel.sante.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;
import fr.seltarel.sante.ui.activity.RootArticleActivity_;
import fr.seltarel.sante.ui.activity.RubricActivity_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

/** A category's article list, as the home screen's pager shows it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryIdFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RubricActivity_ home;

    @Before
    public void open() throws Exception {
        // Order matters: the backend runs first, then setup() creates, starts and resumes the
        // activity.
        TestBackend.start();
        home = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(app).get()).setup().get();
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", so page(17)
     * only finds the page if the pager's item id for it is the category id. idleUntil keeps
     * running until the pager has added that page, and the same lookup then returns it.
     */
    private CategoryIdFragment_ page(long categoryId) throws InterruptedException {
        String tag = "android:switcher:" + R.id.pager + ":" + categoryId;
        TestBackend.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (CategoryIdFragment_) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search of the view tree for a TextView that is shown (it and all its ancestors
     * visible and attached) and whose characters equal the given text; contentEquals also matches
     * styled text. A view that is neither a TextView nor a ViewGroup ends its branch with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsPagesWithAdRowsUntilTheEndAndATapOpensThatArticle() throws Exception {
        CategoryIdFragment_ list = page(17);
        // 27 rows = 25 articles of the first page + 2 ad rows; the loading row is not among
        // getData's items but is flagged by isLoadingFooter.
        TestBackend.idleUntil(() -> list.adapter.getData().size() == 27);
        // First page: 25 articles, with an ad row at 5 and then every 11 rows; a loading row follows.
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < list.adapter.getData().size(); i++) {
            if (list.adapter.getItem(i).isSelvalor()) {
                ads.add(i);
            }
        }
        // Ad rows fall at 5 and at 5 + 11 = 16; the next would fall at 27, past the last row.
        assertEquals(Arrays.asList(5, 16), ads);
        assertTrue(list.adapter.isLoadingFooter());
        // The list has rows, so the empty view stays GONE.
        assertEquals(View.GONE, list.empty_view.getVisibility());

        // Showing the last row loads the next page: 4 articles, so the list ends there.
        list.recyclerView.scrollBy(0, 100000);
        // 31 = 27 rows + 4 articles with no ad row added, so the list now holds 29 articles.
        TestBackend.idleUntil(() -> list.adapter.getData().size() == 31);
        assertFalse(list.adapter.isLoadingFooter());
        // The end-of-list text is searched for in the whole window, not only in the list.
        assertTrue(shows(home.getWindow().getDecorView(), app.getString(R.string.end_list_reach)));

        // A tap opens the article pager at that article, counted without the ad rows.
        list.recyclerView.scrollToPosition(30);
        // scrollToPosition only requests a layout; idling the main looper runs it, so row 30 has a
        // bound holder instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.recyclerView.findViewHolderForAdapterPosition(30).itemView.performClick();
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(RootArticleActivity_.class.getName(), pager.getComponent().getClassName());
        ArrayList<ArticleLight> articles = (ArrayList<ArticleLight>) pager.getSerializableExtra("articles");
        // Row 30 is the last row; with ad rows at 5 and 16 above it, it becomes article 30 − 2 =
        // 28, and the extra holds all 29 articles.
        assertEquals(29, articles.size());
        assertEquals(28, pager.getIntExtra("position", -1));
        assertEquals("Brève n°25", articles.get(28).getTitle());
        // Two pages have loaded at this point, and this extra carries 1.
        assertEquals(1, pager.getIntExtra("articlePagesLoaded", -1));
        assertEquals(17L, (long) ((Category) pager.getSerializableExtra("category")).getId());
    }

    @Test
    public void aNextPageArrivingAfterTheListViewIsGoneIsDropped() throws Exception {
        CategoryIdFragment_ list = page(17);
        TestBackend.idleUntil(() -> list.adapter.getData().size() == 27);
        // The last row asks for the next page, and a swipe three tabs away destroys the list's view.
        list.recyclerView.scrollBy(0, 100000);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3, false);
        // Three items away, this page falls outside the pager's offscreen range, so
        // FragmentPagerAdapter detaches it: the fragment object stays and its view is destroyed.
        assertNull(list.getView());
        // The request started by the scroll finishes while the test idles; any exception it raised
        // against the destroyed view would be collected here, so the list must be empty.
        assertEquals(Collections.emptyList(), TestBackend.crashesWhileIdling());
        // The late page is not added: the adapter still holds the first page's 27 rows.
        assertEquals(27, list.adapter.getData().size());
    }

    @Test
    public void aCategoryWithoutArticlesShowsTheEmptyView() throws Exception {
        // Reads the categories straight from the backend with NO_CACHE and keeps id 21; single()
        // fails unless exactly one category matches.
        Category empty = CategoryManager_.getInstance_(app).retrieveAllCategories(CacheStrategy.NO_CACHE)
                .filter(c -> c.getId() == 21).toBlocking().single();
        // Built outside the pager and added to the activity's content frame; commitNow attaches it
        // synchronously, so the list's views exist when the wait starts.
        CategoryIdFragment_ list = (CategoryIdFragment_) CategoryIdFragment_.builder().category(empty).build();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Waits until loading ends with the empty view shown, then checks that no rows were added.
        TestBackend.idleUntil(() -> list.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(0, list.adapter.getData().size());
    }
}
