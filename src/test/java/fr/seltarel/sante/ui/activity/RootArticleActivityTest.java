package fr.seltarel.sante.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager_;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;
import fr.seltarel.sante.ui.fragment.AbstractArticleFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article pager opened on the first page of category 17, as its list opens it. */
@RunWith(RobolectricTestRunner.class)
public class RootArticleActivityTest {

    private Application app;
    private RootArticleActivity_ activity;

    @Before
    public void open() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        Category category = CategoryManager_.getInstance_(app).retrieveAllCategories(CacheStrategy.NO_CACHE)
                .filter(c -> c.getId() == 17).toBlocking().single();
        ArrayList<ArticleLight> articles = new ArrayList<>(ArticleManager_.getInstance_(app)
                .retrieveArticles(category, 0, CacheStrategy.NO_CACHE, false).cast(ArticleLight.class).toList().toBlocking().single());
        Intent intent = RootArticleActivity_.intent(app).category(category).articles(articles).position(0).articlePagesLoaded(0).get();
        activity = Robolectric.buildActivity(RootArticleActivity_.class, intent).setup().get();
    }

    private AbstractArticleFragment page(int position) throws InterruptedException {
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
        AbstractArticleFragment page = (AbstractArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        TestBackend.idleUntil(() -> page.fullArticle != null);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLoadTheirArticleAndMoreArticlesNearTheEnd() throws Exception {
        View root = page(0).getView();
        assertEquals("Les Français dorment moins qu'avant", text(root, R.id.art_title));
        assertEquals("SOCIÉTÉ", text(root, R.id.art_cat));
        assertEquals("Une étude le confirme.", text(root, R.id.art_chapo));
        assertTrue(text(root, R.id.art_signature), text(root, R.id.art_signature).matches("Publié le .+ - Marie Dupont - validé par Dr Martin"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.art_picture).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) root.findViewById(R.id.art_content)).getLastLoadDataWithBaseURL().data
                .contains("Six heures et demie par nuit en moyenne."));
        ViewGroup related = root.findViewById(R.id.art_related_grid_layout);
        assertEquals(2, related.getChildCount());
        assertEquals("Canicule : les bons gestes", text(related.getChildAt(0), R.id.art_related_title));
        ListView recommendations = root.findViewById(R.id.outBrainList);
        TestBackend.idleUntil(() -> recommendations.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.outbrainHeader).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bannerHolder).getVisibility());

        // Swiping to the next article loads it and takes its category's colour.
        activity.pager.setCurrentItem(1, false);
        assertEquals("POLITIQUE", text(page(1).getView(), R.id.art_cat));
        assertEquals(Color.rgb(46, 125, 50), ((ColorDrawable) activity.toolbar.getBackground()).getColor());

        // Two pages before the end, the list's second page is appended.
        activity.pager.setCurrentItem(23, false);
        TestBackend.idleUntil(() -> activity.pager.getAdapter().getCount() == 29);
        activity.pager.setCurrentItem(28, false);
        assertEquals("Brève n°25", text(page(28).getView(), R.id.art_title));
    }
}
