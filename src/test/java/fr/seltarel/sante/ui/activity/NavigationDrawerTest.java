/*
 * Opens the home RubricActivity_ against the test backend and waits for the drawer menu to be
 * filled. It then checks the titles and what choosing each kind of item does. Items are chosen
 * through MenuBuilder.performItemAction, as a tap does, and choose returns the screen started, or
 * null when the item only changes the pager.
 */
package fr.seltarel.sante.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import fr.seltarel.sante.TestBackend;
import fr.seltarel.sante.core.model.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's navigation drawer, filled from the sample categories. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * Finds an item by its exact title. contentEquals compares the CharSequence title without
     * toString, and a title that is not there fails the test with an AssertionError.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Titles come back in menu order, so the assertions also fix the drawer's ordering.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Chooses the item as a tap in the drawer does, and returns the screen it starts, if any. */
    private static Intent choose(RubricActivity_ home, MenuItem item) {
        ((MenuBuilder) home.navigationView.getMenu()).performItemAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerListsTheCategoriesAndRoutesEachItem() throws Exception {
        TestBackend.start();
        RubricActivity_ home = Robolectric.buildActivity(RubricActivity_.class, RubricActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        Menu menu = home.navigationView.getMenu();
        // The test moves on only when there are four top items and the last submenu holds both of
        // its items, not just when the headers exist.
        TestBackend.idleUntil(() -> menu.size() == 4 && menu.getItem(3).getSubMenu().size() == 2);

        assertEquals(Arrays.asList("À la une", "Les plus lus", "RUBRIQUES", "NOS AUTRES APPLICATIONS"), titles(menu));
        SubMenu rubrics = item(menu, "RUBRIQUES").getSubMenu();
        // Météo, which has an applink, sits under other apps next to settings instead of among the
        // rubrics.
        assertEquals(Arrays.asList("Politique", "Société", "Sport", "Dictionnaire", "Santé"), titles(rubrics));
        SubMenu otherApps = item(menu, "NOS AUTRES APPLICATIONS").getSubMenu();
        assertEquals(Arrays.asList("Météo", "Paramètres"), titles(otherApps));

        // A rubric moves the pager to its tab.
        assertNull(choose(home, item(rubrics, "Sport")));
        // Sport is the third rubric yet lands on pager index 4, two places further on.
        assertEquals(4, home.pager.getCurrentItem());

        // The dictionary opens its own screen on that category.
        Intent dictionary = choose(home, item(rubrics, "Dictionnaire"));
        assertEquals(DictionaryActivity_.class.getName(), dictionary.getComponent().getClassName());
        assertEquals(28L, (long) ((Category) dictionary.getSerializableExtra("category")).getId());

        // An applink starts its link; settings opens the settings screen.
        Intent applink = choose(home, item(otherApps, "Météo"));
        assertEquals(Intent.ACTION_VIEW, applink.getAction());
        assertEquals(Uri.parse("market://details?id=fr.example.meteo"), applink.getData());
        assertEquals(SettingsActivity_.class.getName(), choose(home, item(otherApps, "Paramètres")).getComponent().getClassName());
        // Starting other screens leaves the pager where Sport put it.
        assertEquals(4, home.pager.getCurrentItem());
    }
}
