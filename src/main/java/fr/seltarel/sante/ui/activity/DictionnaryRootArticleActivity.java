/*
 * Pages through the disease articles of one category, one fragment per article, starting at the
 * index chosen in the dictionary list. The list is fetched again from DiseaseManager;
 * initWithArticles then builds the pager, the per-page colors and the page listener. Until that
 * load succeeds, articles is null, so the back, font-size and ad code either check it or run only
 * from initWithArticles. While a swipe is in progress, the toolbar and status bar take colors
 * computed from the page position. Each selected page may show an interstitial keyed by that
 * article's own category.
 */
package fr.seltarel.sante.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.model.SmartAdId;
import fr.seltarel.sante.core.rest.manager.DiseaseManager;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.RootArticleFragment_;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.AnimationUtils;
import fr.seltarel.sante.utils.ColorPagerUtils;
import fr.seltarel.sante.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;

@EActivity(R.layout.article_pager_activity)
@OptionsMenu(R.menu.article_menu)
public class DictionnaryRootArticleActivity extends AbstractRootArticleActivity {

    @Extra
    Category category;
    @ViewById
    IconTextView root_chevron_left;
    @ViewById
    IconTextView root_chevron_right;
    /**
     * Index of the page to open first. It is also the one page whose fragment gets showTuto.
     */
    @Extra
    Integer position;
    @Extra
    Boolean fromDictionary = false;
    @ViewById
    ViewPager pager;
    @Bean
    FontSizeManager fontSizeManager;
    @Bean
    ColorPagerUtils colorPagerUtils;
    @Bean
    DiseaseManager diseaseManager;
    private List<ArticleLight> articles;
    @Bean
    AdHelper adHelper;
    @ViewById
    RelativeLayout adContainer;
    private Object adInter;
    /**
     * Static, so it is shared by every instance of this activity. onPageSelected increments it and
     * showInterstitialAd sets it back to zero.
     */
    private static int pageScrolled = 0;

    @AfterViews
    void afterViews() {
        initToolbarAfterViews();
        canGoBack();
        setSupportActionBar(toolbar);
        // Runs initWithArticles on the main thread only on success; errors are logged and go
        // through the REST error dialog.
        diseaseManager.retrieveDiseases(category.getId(), CacheStrategy.ASYNC_IF_NEEDED).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.displayRestErrorDialog(this))
                .subscribe(articles -> initWithArticles(articles),
                        throwable -> Logger.error("error while loading dictionary", throwable));
    }

    /**
     * articles must be assigned before setAdapter, because the adapter's getCount and getItem read
     * this.articles.
     */
    final void initWithArticles(List<ArticleLight> articles) {
        this.articles = articles;
        ArticlePagerAdapter pagerAdapter = new ArticlePagerAdapter(DictionnaryRootArticleActivity.this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


        // Articles without a category take the dictionary's color, so each page has its color.
        List<Integer> colors = new ArrayList<>();
        colors.clear();
        for (ArticleLight commonArticle : articles) {
            if (commonArticle.getCategory() != null) {
                // Each article's color comes from its own category's color string.
                colors.add(ColorUtils.parseColor(commonArticle.getCategory().getColor()));
            } else {
                colors.add(ColorUtils.parseColor(category.getColor()));
            }
        }
        // When there is no article, color blending stays off and the toolbar keeps its color
        // while paging.
        if (colors.size() == 0) {
            colorPagerUtils.setInitialisationSuccess(false);
        } else {
            colorPagerUtils.setColors(colors);
        }

        // The jump has no animation and happens before the listener is attached, so it fires no
        // onPageSelected. That is why the chevron fade and the ad are triggered by hand at the end
        // of this method.
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (colorPagerUtils.isInitialisationSuccess()) {
                    // Takes the index of the left page and the offset toward the next one, so the
                    // color follows the finger mid-swipe.
                    int pageColor = colorPagerUtils.getColor(position, positionOffset);
                    applyColor(pageColor);
                }
            }


            @Override
            public void onPageSelected(int position) {
                AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
                pageScrolled++;
                showInterstitialAd(position);
                trackManager.onPageSeen();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
        showInterstitialAd(position);
    }

    @Override
    protected void onDestroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.forceClose(adInter);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back-press event records the article currently shown in the pager, once the list
        // has loaded.
        if (articles != null) {
            ArticleLight currentArticle = articles.get(pager.getCurrentItem());
            trackManager.onArticleBack(currentArticle);
        }
        super.onBackPressed();
    }

    private void showInterstitialAd(int position) {
        pageScrolled = 0;
        // Unlike the color fallback, an article without a category shows no interstitial.
        Category cat = articles.get(position).getCategory();
        if (cat != null) {
            this.adInter = adHelper.displayInterstitial(this, adContainer, SmartAdId.getSmartAdId(cat.getId()), null);
        }

    }

    /**
     * The toolbar gets the page color. From Lollipop on, the status bar gets the same color
     * darkened by a factor of 0.3.
     */
    private void applyColor(int pageColor) {
        toolbar.setBackgroundColor(pageColor);
        // Window.setStatusBarColor exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.colorDarker(pageColor, 0.3f));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu item gets the text-minus icon and the second the text-plus icon, so this
        // depends on the item order in article_menu.
        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus).color(Color.WHITE).sizeRes(R.dimen
                .menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus).color(Color.WHITE).sizeRes(R
                .dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String getSupportTitle() {
        // The empty title leaves the toolbar colors and chevrons as the page header.
        return "";
    }

    @OptionsItem
    void fontSizeUp() {
        // The font size goes up one step for the article on the current page, once the list has
        // loaded.
        if (articles != null) {
            fontSizeManager.changeFontSize(this, articles.get(pager.getCurrentItem()), 1);
        }
    }

    @OptionsItem
    void fontSizeDown() {
        if (articles != null) {
            // One step down, the mirror of fontSizeUp.
            fontSizeManager.changeFontSize(this, articles.get(pager.getCurrentItem()), -1);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment the FragmentManager does
     * not already hold.
     */
    public class ArticlePagerAdapter extends FragmentPagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The Integer extra is unboxed for the comparison. For example, opening from list
            // index 3 sets showTuto only on page 3.
            boolean showTuto = DictionnaryRootArticleActivity.this.position == position;
            return RootArticleFragment_.builder()
                    .article(articles.get(position))
                    .showTuto(showTuto)
                    .build();
        }

        @Override
        public int getCount() {
            // The page count equals the list size, so an empty result gives a pager with no pages.
            return articles.size();
        }
    }
}
