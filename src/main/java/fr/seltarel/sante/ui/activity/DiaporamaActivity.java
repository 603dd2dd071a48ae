/*
 * Shows an article as a swipeable slideshow, with one DiaporamaFragment per body item in a
 * ViewPager. The activity is its own page listener: each selection restarts the chevron fade,
 * tracks the page, updates the title with the page number and total, and requests an interstitial.
 * A banner is shown at start when the article has a category. onDestroy detaches the listener,
 * empties the banner holder and force-closes both ad handles.
 */
package fr.seltarel.sante.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.DiaporamaFragment_;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.AnimationUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.diaporama_activity)
@OptionsMenu(R.menu.article_menu)
public class DiaporamaActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra holding the article. Its body list supplies the pages, and the code requires at least
     * one item.
     */
    @Extra
    Article article;
    @ViewById
    ViewPager pager;
    @ViewById
    IconTextView root_chevron_left;
    @ViewById
    IconTextView root_chevron_right;
    @ViewById
    FrameLayout bannerHolder;
    @ViewById
    RelativeLayout adContainer;
    @Bean
    FontSizeManager fontSizeManager;
    @Bean
    AdHelper adHelper;

    /**
     * Static, so shared by every instance. onPageSelected increments it and showInterstitialAd
     * then sets it back to 0.
     */
    private static int pageScrolled = 0;

    /**
     * Handles returned by AdHelper, kept so onDestroy can close them. They stay null without a
     * category, and adInter also stays null until the first page change.
     */
    private Object ad;
    private Object adInter;

    @AfterViews
    void afterView() {
        initToolbarAfterViews();
        canGoDown();

        // The adapter reads the article field, so it is set only after injection.
        pager.setAdapter(new DiaporamaAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);
        // onPageSelected fires only on a change, so the first page's title is set here.
        setPage(0);

        // The first body item is tracked here because selecting page 0 initially triggers no
        // callback. An empty body list would throw.
        final ArticleBody articleBody = article.getBody().get(0);
        trackManager.onDiaporamaPageSeen(article, articleBody);

        toolbar.setLogo(new IconDrawable(this, MedisIconValue.med_diaporama).color(Color.WHITE).sizeDp(25));

        //Start animation chevrons
        AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);

        if (article.getCategory() != null) {
            // The banner appears only when the article has a category.
            ad = adHelper.displayBanner(this, bannerHolder, article.getCategory().getSmartAdId());
        }
    }

    private void setPage(final int page) {
        // The page is 0-based, so page 2 of a 5-item body passes 3 and 5 to the title string.
        toolbar.setTitle(getString(R.string.article_page_title, page + 1, article.getBody().size()));
    }

    // BEGIN OF THE LIFECYLE
    @Override
    protected void onDestroy() {
        // Each cleanup step is skipped when its field is null. The ad handles are closed before
        // super.onDestroy.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        if (bannerHolder != null) {
            bannerHolder.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.forceClose(ad);
            adHelper.forceClose(adInter);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        trackManager.onArticleBack(article);
        super.onBackPressed();
        // The transition is overridden after super.onBackPressed so this activity slides down on
        // exit.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_down);
    }

    // End Lifecycle

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        //Nothing

    }

    @Override
    public void onPageSelected(final int position) {

        //Start or restart animation chevrons
        AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
        // The position indexes the body list the same way the adapter's getItem does.
        final ArticleBody articleBody = article.getBody().get(position);
        trackManager.onDiaporamaPageSeen(article, articleBody);
        // Each swipe also counts as a page view.
        trackManager.onPageSeen();
        setPage(position);


        pageScrolled++;
        // An interstitial is requested on every page selection.
        showInterstitialAd();

    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }


    private void showInterstitialAd() {
        pageScrolled = 0;
        Category category = article.getCategory();
        if (category != null) {
            //afficher un interstitiel
            adInter = adHelper.displayInterstitial(this, adContainer, category.getSmartAdId(), null);
        }
    }


    //MENU
    @OptionsItem
    void fontSizeUp() {
        // Acts on the whole article extra, which is always present, so no guard is needed.
        fontSizeManager.changeFontSize(DiaporamaActivity.this, article, 1);
    }


    @OptionsItem
    void fontSizeDown() {
        fontSizeManager.changeFontSize(DiaporamaActivity.this, article, -1);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a switch to landscape is tracked; returning to portrait is not.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            trackManager.onDiaporamaLandscape(article);
        }
    }

    /**
     * Inner class so it can read the article field. The page count equals the body size, and
     * getItem builds a new fragment for the item at that position.
     */
    public class DiaporamaAdapter extends FragmentPagerAdapter {
        public DiaporamaAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DiaporamaFragment_.builder()
                    .article(article)
                    .articleBody(article.getBody().get(position))
                    .build();
        }

        @Override
        public int getCount() {
            return article.getBody().size();
        }
    }
}
