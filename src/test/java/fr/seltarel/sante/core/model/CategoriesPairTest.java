/*
 * Plain JUnit test of CategoriesPair.findCategoryWithId, which answers each id through either a
 * found callback or an error callback.
 */
package fr.seltarel.sante.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesPairTest {

    /** The menu's lookup searches the top categories, then the rubrics, never the applinks. */
    @Test
    public void lookupByMenuId() {
        // Id 17 is in both the top list and the rubrics, so the first answer shows which list
        // wins.
        CategoriesPair pair = CategoriesPair.create(asList(category(17L, "top")),
                asList(category(17L, "rubric"), category(18L, "rubric")), asList(category(60L, "applink")));
        List<Object> found = new ArrayList<>();
        for (int id : new int[]{17, 18, 60, 99}) {
            // Both callbacks add to one list, so the entries line up with the ids in call order.
            pair.findCategoryWithId(id, category -> found.add(category.getId() + " " + category.getName()), found::add);
        }
        assertEquals("17 top", found.get(0));
        assertEquals("18 rubric", found.get(1));
        assertTrue(found.get(2) instanceof NoSuchElementException);
        assertTrue(found.get(3) instanceof NoSuchElementException);
    }

    private static Category category(Long id, String name) {
        Category category = new Category();
        category.setId(id);
        category.setName(name);
        return category;
    }
}
