package fr.seltarel.sante.ui.activity;

import android.content.Context;

import fr.seltarel.sante.core.model.CategoriesPair;
import fr.seltarel.sante.core.model.Category;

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

@RunWith(RobolectricTestRunner.class)
public class RubricActivityTest {

    /** Applinks first, then home categories to the top, the rest to the rubrics unless hidden (mode 3). */
    @Test
    public void categoriesAreSortedIntoTopRubricAndApplinkLists() {
        Context app = RuntimeEnvironment.getApplication();
        RubricActivity activity = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(app).get()).get();
        CategoriesPair pair = CategoriesPair.create(new LinkedList<>(), new LinkedList<>(), new LinkedList<>());
        for (Category category : asList(category(17L, 0, true), category(60L, 2, false), category(18L, 0, false),
                category(28L, 1, false), category(61L, 3, false), category(27L, 3, true), category(62L, 2, true))) {
            pair = activity.getCategoriesPair(pair, category);
        }
        assertEquals(asList(17L, 27L), ids(pair.getTopCategories()));
        assertEquals(asList(18L, 28L), ids(pair.getRubricCategories()));
        assertEquals(asList(60L, 62L), ids(pair.getApplinkCategories()));
    }

    private static Category category(Long id, int displaymode, boolean home) {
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
