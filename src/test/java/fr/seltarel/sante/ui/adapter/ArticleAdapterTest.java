/*
 * Tests ArticleAdapter_ on category 17's first page from TestBackend. With the main-category flag
 * set, the page's rows include ad entries at fixed places, and the test checks every row's view
 * type with a loading footer on and off. With the flag off there are no ad entries. The second
 * test binds one holder to two articles in turn and checks that the type badge is reset. page()
 * fetches list page 0 without cache with the given flag.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import fr.seltarel.sante.R;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ArticleAdapterTest {

    /**
     * These mirror the view types the adapter returns, and getItemViewType is compared against
     * them.
     */
    private static final int BIG = 0;
    private static final int SMALL = 1;
    private static final int LOADER = 3;
    private static final int AD = 4;

    /** A main category's first page gets an ad row every 11 rows from index 5; the first row is big, the footer loads. */
    @Test
    public void adRowsFirstRowAndLoadingFooter() throws Exception {
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        Category home = new Category();
        home.setId(17L);
        List<ArticleLight> rows = page(app, home, true);
        ArticleAdapter adapter = ArticleAdapter_.getInstance_(app);
        adapter.replaceAll(rows);
        // A footer adds one row after the last item.
        adapter.setLoadingFooter(true);

        // 25 articles: the ad rows fall at 5 and 16; none follows the last article
        assertEquals(25 + 2 + 1, adapter.getItemCount());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Row 0 is big and row 27 is the footer; rows 5 and 16 are ads, 16 being 5 plus 11;
            // every other row is small.
            int expected = position == 0 ? BIG : position == 27 ? LOADER : position == 5 || position == 16 ? AD : SMALL;
            assertEquals("row " + position, expected, adapter.getItemViewType(position));
        }
        // The ad rows are entries of the fetched list itself, at indexes 5 and 16, each with its
        // own selvalor id.
        assertEquals(asList(89565, 89567), asList(rows.get(5).getSelvalorId(), rows.get(16).getSelvalorId()));

        adapter.setLoadingFooter(false);
        // Without the footer the last row, index 26, is an ordinary small row.
        assertEquals(SMALL, adapter.getItemViewType(adapter.getItemCount() - 1));

        // With the flag off the fetch gives the 25 articles alone, and none of them is marked as
        // selvalor.
        List<ArticleLight> plain = page(app, home, false);
        assertEquals(25, plain.size());
        for (ArticleLight article : plain) {
            assertFalse(article.isSelvalor());
        }
    }

    /** A reused row bound to an article without a category keeps no badge of its earlier article. */
    @Test
    public void aReusedRowDropsTheBadgesOfItsEarlierArticle() throws Exception {
        TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        Category home = new Category();
        home.setId(17L);
        List<ArticleLight> rows = page(app, home, false);
        ArticleAdapter adapter = ArticleAdapter_.getInstance_(app);
        adapter.setCategoryOrigin(home);
        // Creates a small row holder with a bare FrameLayout as parent, the way a RecyclerView
        // would.
        AbstractHolder row = adapter.onCreateViewHolder(new FrameLayout(app), SMALL);

        adapter.onBindViewHolder(row, rows.get(2));
        // Article 2 has type 0 and shows the type badge once bound.
        assertEquals(0, rows.get(2).getType());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.art_type_view).getVisibility());
        // Clearing the category of article 3 before binding it to the same holder shows whether
        // the earlier article's badge is reset.
        rows.get(3).setCategory(null);
        adapter.onBindViewHolder(row, rows.get(3));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.art_type_view).getVisibility());
    }

    private static List<ArticleLight> page(Context app, Category category, boolean mainCategory) {
        return new ArrayList<ArticleLight>(ArticleManager_.getInstance_(app)
                .retrieveArticles(category, 0, CacheStrategy.NO_CACHE, mainCategory).toList().toBlocking().single());
    }
}
