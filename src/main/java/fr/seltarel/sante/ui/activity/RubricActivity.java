/*
 * Shows content categories as swipeable pages under a tab strip and fills the navigation drawer
 * from the same data. afterViews fetches every category once and folds them with getCategoriesPair
 * into top, rubric and applink lists. It then builds the pager from the top and rubric lists and
 * wires a page listener that recolors the tab indicator, tracks views and shows an interstitial ad
 * on each selected page. Drawer taps go through onItemClicked; when a tap targets a page,
 * onFindCategoryClicked sets fromMenu before moving the pager so the next onPageSelected skips
 * swipe tracking.
 */
package fr.seltarel.sante.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.CategoriesPair;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.model.SmartAdId;
import fr.seltarel.sante.core.rest.manager.CategoryManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.ui.adapter.PagerAdapter;
import fr.seltarel.sante.ui.components.SwipeMaterialShowcaseDrawer;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.AnimationUtils;
import fr.seltarel.sante.utils.ColorPagerUtils;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.ReloadManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;

@EActivity(R.layout.rubric_activity)
public class RubricActivity extends NavigationDrawerActivity {

    /**
     * Optional category to open first; when it is null or not found among the pages, the first
     * page is shown.
     */
    @Extra
    Long categoryId;
    @ViewById
    ViewPager pager;
    @ViewById
    RelativeLayout adContainer;
    @ViewById
    IconTextView root_chevron_left;
    @ViewById
    IconTextView root_chevron_right;
    @ViewById
    TabLayout tabLayout;

    @Bean
    CategoryManager categoryManager;
    @Bean
    ColorPagerUtils colorPagerUtils;
    @Bean
    ReloadManager reloadManager;
    @Bean
    AdHelper adHelper;

    /**
     * Handle returned by adHelper.displayInterstitial, kept only so onDestroy can force-close it;
     * each page selection replaces it.
     */
    private Object ad;
    private CategoriesPair categories;
    private PagerAdapter pagerAdapter;
    private List<Category> rubricCategories;
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    private static int pageScrolled = 0;

    /**
     * Set by onFindCategoryClicked just before it moves the pager, then read and cleared by the
     * next onPageSelected.
     */
    private boolean fromMenu = false;

    @AfterViews
    void afterViews() {
        initToolbarAfterViews();

        // reduce starts from one empty pair that getCategoriesPair mutates and returns for each
        // category, so the subscriber runs once, after the whole stream completes, with every
        // category sorted; errors show a dialog and are then logged by the second lambda.
        categoryManager.retrieveAllCategories(CacheStrategy.ASYNC_IF_NEEDED)
                .reduce(CategoriesPair.create(new LinkedList<>(), new LinkedList<>(), new LinkedList<>()), (pair, category) -> getCategoriesPair(pair, category))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.displayRestErrorDialog(RubricActivity.this))
                .subscribe(categoriesPair -> {
                    categories = categoriesPair;
                    // The drawer first gets the top categories; createNextNavigationDrawer is
                    // passed as the callback that adds the rest.
                    addTopInNavigationView(categories.getTopCategories(), this::createNextNavigationDrawer);

                    toolbar.setLogo(R.drawable.toolbar_logo);

                    // rubricCategories and colors grow in step so that color i belongs to page i,
                    // top categories first. For example, top A and B plus rubrics C (display mode
                    // 1) and D give pages A, B, D with three colors.
                    rubricCategories = new ArrayList<>();
                    List<Integer> colors = new ArrayList<>();
                    colors.clear();
                    for (Category category : categories.getTopCategories()) {
                        if (category.getDisplaymode() != 1) {
                            rubricCategories.add(category);
                            colors.add(ColorUtils.parseColor(category.getColor()));
                        }
                    }
                    for (Category category : categories.getRubricCategories()) {
                        if (category.getId() != 21 && category.getDisplaymode() != 1) { // category 21 and dictionaries are not shown in the pager
                            rubricCategories.add(category);
                            colors.add(ColorUtils.parseColor(category.getColor()));
                        }
                    }

                    // initialise ColorPagerUtils with rubrics centrals colors
                    if (colors.size() == 0) {
                        // No colors means no pages, so the failure flag makes onPageScrolled skip
                        // recoloring.
                        colorPagerUtils.setInitialisationSuccess(false);
                    } else {
                        colorPagerUtils.setColors(colors);
                    }
                    pager.setVisibility(View.VISIBLE);
                    pagerAdapter = new PagerAdapter(getSupportFragmentManager(), rubricCategories);
                    pager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(pager);

                    int[][] states = new int[][]{
                            new int[]{}, // Default (enabled)
                            new int[]{android.R.attr.state_selected}
                    };

                    // Both entries are black, so tab text stays black whether or not the tab is
                    // selected.
                    int[] colorsstate = new int[]{
                            getResources().getColor(android.R.color.black), // Default (not selected)
                            getResources().getColor(android.R.color.black)
                    };

                    tabLayout.setTabTextColors(new ColorStateList(states, colorsstate));
                    tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_layout_indicator_height));

                    if (!rubricCategories.isEmpty()) {
                        int index = 0;
                        if (categoryId != null) {
                            index = pagerAdapter.getItemPosition(categoryId);
                        }
                        // Any negative position from the adapter falls back to the first page.
                        if (index < 0) {
                            index = 0;
                        }

                        pager.setCurrentItem(index);
                        Category category = rubricCategories.get(index);
                        // The page listener is registered only after this, so the initial page is
                        // tracked here by hand.
                        trackManager.onCategorySeen(category);
                    }

                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (colorPagerUtils.isInitialisationSuccess()) {
                                // Color for the current position and scroll fraction, applied to
                                // the tab indicator while the user drags.
                                int color = colorPagerUtils.getColor(position, positionOffset);
                                applyColor(color);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
                            
                            Category category = rubricCategories.get(position);
                            /* Selection from navigation menu is track separated */
                            if (!fromMenu) {
                                trackManager.onCategorySwipe(category);
                                trackManager.onCategorySeen(category);
                            }

                            // Cleared on every selection so only the one menu-driven move skips
                            // swipe tracking.
                            fromMenu = false;
                            pageScrolled++;
                            // Runs on every selection, whether by swipe or from the menu.
                            showInterstitialAd(position);
                            trackManager.onPageSeen();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
                }, throwable -> Logger.error("Failed to retrieve categories"));
    }

    /**
     * Display mode 2 goes to applinks even for home categories; other home categories go to the
     * top list whatever their mode; remaining categories go to rubrics unless their mode is 3. The
     * same pair is returned because reduce passes it on to the next category.
     */
    CategoriesPair getCategoriesPair(CategoriesPair pair, Category category) {
        if (category.getDisplaymode() == 2) {
            pair.addApplinkCategory(category);
        } else {
            if (category.ishomecat()) {
                pair.addTopCategory(category);
            } else {
                if (category.getDisplaymode() != 3) { // display mode 3 is left out of the rubrics
                    pair.addRubricCategory(category);
                }
            }
        }
        return pair;
    }

    private void applyColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color); // set the tabLayout indicator color
    }

    private void showInterstitialAd(int position) {
        pageScrolled = 0;
        Category cat = rubricCategories.get(position);
        if (cat != null) {
            // The ad unit is chosen from the category id.
            ad = adHelper.displayInterstitial(this, adContainer, SmartAdId.getSmartAdId(cat.getId()), null);
        }
    }

    /**
     * Called back from addTopInNavigationView after categories has been assigned, so the lists it
     * reads are already filled.
     */
    void createNextNavigationDrawer() {
        addRubricInNavigationView(categories.getRubricCategories()); // add rubric categories
        createBottomMenu(categories.getApplinkCategories()); // add applink categories

        setOnNavigationDrawerActivityItemSelectedListener((item) -> onItemClicked(item));
    }

    @Override
    public String getSupportTitle() {
        return "";
    }

    /**
     * An item with an intent starts it and, if its id is nonzero, tracks the matching category. An
     * item without an intent moves to its category's page, or shows a loading error when its id is
     * 0.
     */
    boolean onItemClicked(MenuItem item) {
        if (item.getIntent() != null) {
            startActivity(item.getIntent());
            if (item.getItemId() != 0) {
                categories.findCategoryWithId(item.getItemId(), category -> trackManager.onMenuCategoryClicked(category), throwable -> Logger.warn("no category found for the id %d", item.getItemId()));
            }
        } else {
            if (item.getItemId() != 0) {
                categories.findCategoryWithId(item.getItemId(), this::onFindCategoryClicked, throwable -> Logger.warn("no category found for the id %d", item.getItemId()));
            } else {
                Snackbar.make(pager, R.string.error_loading, Snackbar.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Tracks the click first; display mode 1 opens DictionaryActivity instead of a page. Other
     * categories move the pager to the page whose adapter id matches, and if no page matches
     * nothing moves.
     */
    void onFindCategoryClicked(Category category) {
        Logger.debug("onFindCategoryClicked %s", category);

        trackManager.onMenuCategoryClicked(category);
        if (category.getDisplaymode() != 1) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (category.getId() == pagerAdapter.getItemId(i)) {
                    //Move the page after selecting item from menu and tracking to avoid double tracking
                    // (the page already shown fires no page selection, so there is nothing to skip)
                    fromMenu = i != pager.getCurrentItem();

                    // Decremented cause a page seen is tracked but not seen
                    pageScrolled--;

                    pager.setCurrentItem(i);
                    // Stops at the first matching page.
                    return;
                }
            }
        } else  {
            // Ouverture activité Dico
            DictionaryActivity_.intent(this).category(category).start();
        }

    }

    @Override
    protected void showNextTuto() {
        TextPaint whitePaint = new TextPaint();
        whitePaint.setColor(Color.WHITE);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this)
                .setTarget(new ViewTarget(tabLayout))
                .setContentTitle(R.string.tuto_navigation_tiles_title)
                .setContentTitlePaint(whitePaint)
                .setContentText(R.string.tuto_navigation_tiles_desc)
                .setStyle(R.style.MedisiteShowcaseView)
                .hideOnTouchOutside()
                .blockAllTouches()
                .setShowcaseDrawer(new SwipeMaterialShowcaseDrawer(getResources(), SwipeMaterialShowcaseDrawer.SwipeDirection.BOTH));
                if(!BuildConfig.FORCE_TUTO) {
                    // With a fixed single-shot id the library shows this tutorial only once; the
                    // FORCE_TUTO build flag skips that limit so it shows every time.
                    builder.singleShot(99L);
                }

                builder.build();
    }

    @Override
    protected void onDestroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.forceClose(ad);
        }

        super.onDestroy();
    }
}
