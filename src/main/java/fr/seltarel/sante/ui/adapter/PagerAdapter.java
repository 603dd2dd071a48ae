/*
 * Feeds a ViewPager one CategoryIdFragment_ per category in the given list, with the category name
 * as the tab title and the category id as the page id. getItemPosition maps a category id back to
 * its page index.
 */
package fr.seltarel.sante.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.ui.fragment.CategoryIdFragment_;

import java.util.List;

/**
 * One article list page per category, titled with the category name.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final List<Category> categories;

    public PagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time; the base adapter asks only when its FragmentManager
        // holds none for this page id.
        return CategoryIdFragment_.builder().category(categories.get(position)).build();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * The category id, which also names the page's fragment in the FragmentManager.
     */
    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }

    /**
     * The index of the page showing that category, or -1.
     */
    public int getItemPosition(Long categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            // Ids are compared with equals, so any Long of the same value matches.
            if (categories.get(i).getId().equals(categoryId)) {
                return i;
            }
        }
        return -1;
    }
}
