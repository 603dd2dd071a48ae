/*
 * Builds the dictionary adapter on a themed Robolectric context, feeds it three diseases and
 * checks the row layout it derives: a mega header first, then a letter header each time the first
 * letter changes, then the entries. It then creates a view holder for each row's view type and
 * fires its click with that row's position. The listener must receive only the entries, renumbered
 * as indexes into the article list, so header rows report nothing.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiseaseAdapterTest {

    /**
     * View-type values the assertions expect from getItemViewType; they must match the adapter's
     * own numbering or every type check fails.
     */
    private static final int CONTENT = 0;
    private static final int HEADER = 1;
    private static final int MEGA_HEADER = 2;

    /** A mega header, a letter header at each new first letter; a tap gives the entry's index in the article list. */
    @Test
    public void letterHeadersAndClickIndex() {
        // the dictionary screen builds it on itself, under the app's theme
        Context screen = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        DiseaseAdapter adapter = DiseaseAdapter_.getInstance_(screen);
        // Two titles share the letter A and one starts with B, so one letter group holds two
        // entries and the other holds one.
        adapter.replaceAllArticles(asList(disease("Abcès"), disease("Acné"), disease("Brûlure")));

        // Worked layout: 0 mega header, 1 header A, 2 Abcès, 3 Acné, 4 header B, 5 Brûlure; 3
        // articles plus 3 headers give a count of 6.
        int[] types = {MEGA_HEADER, HEADER, CONTENT, CONTENT, HEADER, CONTENT};
        assertEquals(types.length, adapter.getItemCount());
        for (int position = 0; position < types.length; position++) {
            assertEquals(types[position], adapter.getItemViewType(position));
        }
        // Header items expose their letter through the text field.
        assertEquals("A", adapter.getItem(1).text);
        assertEquals("B", adapter.getItem(4).text);

        List<Integer> clicked = new ArrayList<>();
        // Only onClick is recorded; long clicks play no part in this check.
        adapter.setClickAdapterListener(new AbstractRecyclerView.ClickAdapterListener() {
            @Override
            public void onClick(int position) {
                clicked.add(position);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        // Parent handed to onCreateViewHolder so holders can inflate their layout; it is never
        // attached to a window.
        FrameLayout parent = new FrameLayout(screen);
        for (int position = 0; position < types.length; position++) {
            // Each row gets a fresh holder built for its type and is clicked with the row position
            // and a null view, so reporting must not depend on the view.
            adapter.onCreateViewHolder(parent, types[position]).onItemClick(null, position);
        }
        // Rows 2, 3 and 5 report 0, 1 and 2, which is each entry's position minus the headers
        // above it; rows 0, 1 and 4 add nothing.
        assertEquals(asList(0, 1, 2), clicked);
    }

    /**
     * Builds an article with only a title and its removeAccent form as comparable title; no id or
     * other field is set.
     */
    private static ArticleLight disease(String title) {
        ArticleLight article = new ArticleLight();
        article.setTitle(title);
        article.setComparableTitle(StringUtils.removeAccent(title));
        return article;
    }
}
