/*
 * Opens DictionaryActivity_ and DictionnaryRootArticleActivity_ against the test backend. It
 * checks the grouped disease list, a tap into the entries pager, the empty state, and the pager's
 * back handling and toolbar colour. open starts the backend, picks a category by id, builds the
 * activity and waits for its progress bar to go GONE, so callers see the list only once loading
 * has ended.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.CategoryManager_;
import fr.seltarel.sante.core.rest.manager.DiseaseManager_;
import fr.seltarel.sante.ui.adapter.DiseaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The disease dictionary, opened on a category as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DictionaryActivity_ open(long categoryId) throws Exception {
        TestBackend.start();
        // single() throws unless exactly one category has the id, so an unknown id fails here
        // instead of opening an empty screen.
        Category category = CategoryManager_.getInstance_(app).retrieveAllCategories(CacheStrategy.NO_CACHE)
                .filter(c -> c.getId() == categoryId).toBlocking().single();
        DictionaryActivity_ dictionary = Robolectric.buildActivity(DictionaryActivity_.class, DictionaryActivity_.intent(app).category(category).get()).setup().get();
        TestBackend.idleUntil(() -> dictionary.progressBar.getVisibility() == View.GONE);
        return dictionary;
    }

    @Test
    public void listsTheEntriesUnderLetterHeadersAndATapOpensThatEntry() throws Exception {
        DictionaryActivity_ dictionary = open(28);
        assertEquals("DICTIONNAIRE", dictionary.getSupportActionBar().getTitle());
        List<String> rows = new ArrayList<>();
        for (DiseaseAdapter.LineItem row : dictionary.adapter.getData()) {
            rows.add(row.text);
        }
        // A letter header comes before each group's first entry, and Épilepsie falls under E with
        // Eczéma rather than getting a header of its own.
        assertEquals(Arrays.asList("", "A", "Angine", "Asthme", "B", "Bronchite", "D", "Diabète", "E", "Eczéma", "Épilepsie",
                "G", "Grippe", "O", "Otite", "U", "Ulcère"), rows);
        assertEquals(View.GONE, dictionary.empty_view.getVisibility());

        // A tap on "Bronchite" opens the entries' pager at the third entry.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 5 is Bronchite. Counting entries alone, Angine is 0, Asthme 1 and Bronchite 2, which
        // is the position passed on.
        dictionary.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent entry = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(DictionnaryRootArticleActivity_.class.getName(), entry.getComponent().getClassName());
        assertEquals(2, entry.getIntExtra("position", -1));
        // The pager is told it comes from the dictionary and receives the category itself, id 28.
        assertTrue(entry.getBooleanExtra("fromDictionary", false));
        assertEquals(28L, (long) ((Category) entry.getSerializableExtra("category")).getId());

        // A category without entries shows the empty view.
        assertEquals(View.VISIBLE, open(21).empty_view.getVisibility());
    }

    @Test
    public void theEntriesPagerClosesBeforeItsListLoadsAndColoursEachEntry() throws Exception {
        TestBackend.start();
        CategoryManager_ categories = CategoryManager_.getInstance_(app);
        Category dictionary = categories.retrieveAllCategories(CacheStrategy.NO_CACHE).filter(c -> c.getId() == 28).toBlocking().single();
        // The pager's category, 99, has no list to load: back leaves before any entry shows.
        dictionary.setId(99L);
        Intent intent = DictionnaryRootArticleActivity_.intent(app).category(dictionary).position(0).fromDictionary(true).get();
        DictionnaryRootArticleActivity_ entries = Robolectric.buildActivity(DictionnaryRootArticleActivity_.class, intent).setup().get();
        entries.onBackPressed();
        assertTrue(entries.isFinishing());

        // Given entries: one without a category takes the dictionary's colour; the next ones keep their own.
        List<ArticleLight> diseases = DiseaseManager_.getInstance_(app).retrieveDiseases(28L, CacheStrategy.NO_CACHE).toBlocking().single().subList(0, 3);
        diseases.get(0).setCategory(null);
        diseases.get(2).setCategory(categories.retrieveAllCategories(CacheStrategy.NO_CACHE).filter(c -> c.getId() == 17).toBlocking().single());
        // A second activity from the same intent is filled straight through initWithArticles,
        // without the load.
        entries = Robolectric.buildActivity(DictionnaryRootArticleActivity_.class, intent).setup().get();
        entries.initWithArticles(diseases);
        shadowOf(Looper.getMainLooper()).idle();
        entries.pager.setCurrentItem(1, false);
        // Index 1 keeps the category it was loaded with, so the toolbar shows that category's
        // colour rather than the dictionary's.
        assertEquals(Color.rgb(0, 137, 123), ((ColorDrawable) entries.toolbar.getBackground()).getColor());
    }
}
