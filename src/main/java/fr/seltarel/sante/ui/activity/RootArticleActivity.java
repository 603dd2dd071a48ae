/*
 * Shows a swipeable pager of article pages, starting at a given index, and tints the toolbar and
 * status bar with a color that follows the swipe. Each page selection triggers tracking and an
 * interstitial ad attempt. Selecting one of the last two pages requests the next page of articles
 * from ArticleManager. The result is appended to the shared articles list, which the adapter, the
 * color table and the menu actions all index by pager position. Menu items change the font size of
 * the article currently shown.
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
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.RootArticleFragment_;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.AnimationUtils;
import fr.seltarel.sante.utils.ColorPagerUtils;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@EActivity(R.layout.article_pager_activity)
@OptionsMenu(R.menu.article_menu)
public class RootArticleActivity extends AbstractRootArticleActivity {

    private static int pageScrolled = 0;

    @ViewById
    ViewPager pager;

    @ViewById
    RelativeLayout adContainer;

    /**
     * Backing list for the adapter, the colors and the tracking calls; a pager index is an index
     * into this list, which grows as more pages load.
     */
    @Extra
    ArrayList<ArticleLight> articles;

    @Extra
    Category category;

    /**
     * Index of the first page shown; it also decides which fragment is built with the tutorial
     * flag.
     */
    @Extra
    Integer position;

    @ViewById
    IconTextView root_chevron_left;

    @ViewById
    IconTextView root_chevron_right;

    @Extra
    Boolean fromDictionary = false;

    @Bean
    FontSizeManager fontSizeManager;

    /**
     * Number of result pages the caller had already loaded; the next request asks for this value
     * plus one.
     */
    @Extra
    Integer articlePagesLoaded = 0;

    @Bean
    AdHelper adHelper;
    /**
     * Handle returned by the last displayInterstitial call, kept so onDestroy can pass it to
     * forceClose.
     */
    private Object adInter;

    @Bean
    ColorPagerUtils colorPagerUtils;

    @Bean
    ArticleManager articleManager;

    private Subscription loadMoreSubscription;

    /**
     * Set while a request runs, so onPageSelected does not start another load during it.
     */
    private boolean isLoading = false;

    @AfterViews
    void afterViews() {
        initToolbarAfterViews();
        canGoBack();
        setSupportActionBar(toolbar);
        ArticlePagerAdapter pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        // The adapter must be set before setCurrentItem, and the colors built before the listener
        // is added, since onPageScrolled reads them.
        pager.setAdapter(pagerAdapter);
        this.setColors(articles);
        // The listener is attached only after this jump, so it does not report the starting page.
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Per ViewPager, position is the left page of the drag and positionOffset the
                // fraction moved toward the next one, so the tint tracks the finger.
                if (colorPagerUtils.isInitialisationSuccess()) {
                    int color = colorPagerUtils.getColor(position, positionOffset);
                    applyColor(color);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.error("position %d", position);
                AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
                sendTrackerAndAds(position);
                // With 10 articles the count is 10, so selecting index 8 or 9 starts a load.
                if (!isLoading
                        && position >= pagerAdapter.getCount() - 2) {
                    loadNewArticles();
                }
                trackManager.onPageSeen();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Covers the starting page, which the listener never reports; the first page gets
        // onArticleSeen while later pages get onPageSeen.
        AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
        sendTrackerAndAds(position);
        trackManager.onArticleSeen(articles.get(position));
    }

    private void loadNewArticles() {
        // Each call asks for the page after the last one loaded. The counter advances only when
        // that page arrives, so a failed or cancelled page is asked for again.
        // Only one load-more request stays active at a time; an older one is cancelled before its
        // result can append a second time.
        if (loadMoreSubscription != null) {
            loadMoreSubscription.unsubscribe();
        }

        // toList gathers the page into one list, so the success callback runs once per page;
        // results are observed on the main thread because they change views and the adapter's
        // list.
        loadMoreSubscription = articleManager
                .retrieveArticles(category, articlePagesLoaded + 1, CacheStrategy.ASYNC_IF_NEEDED, false)
                .cast(ArticleLight.class)
                .toList()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    this.isLoading = true;
                    Logger.debug("12345 loading");
                })
                .doOnTerminate(() -> {
                    this.isLoading = false;
                    Logger.debug("12345 loaded");
                })
                .subscribe(
                        newArticles -> {
                            // The list must grow before notifyDataSetChanged because getCount
                            // reads its size; the colors are rebuilt so that color index matches
                            // page index.
                            articlePagesLoaded++;
                            articles.addAll(newArticles);
                            setColors(articles);
                            pager.getAdapter().notifyDataSetChanged();
                        },
                        throwable -> {
                            Logger.error("Couldn't retrieve articles fro category %s", throwable, category);
                        }
                );
    }

    private void sendTrackerAndAds(int position) {
        ArticleLight article = articles.get(position);
        pageScrolled++;

        // Swipe tracking needs a category with a non-empty name, but the ad attempt below runs
        // regardless.
        if (article.getCategory() != null && StringUtils.hasLength(article.getCategory().getName())) {
            trackManager.onArticleSwipe(article, category);
        }
        showInterstitialAd(position);
    }

    @Override
    protected void onDestroy() {
        // Ad views and the interstitial are released before super.onDestroy; both are checked for
        // null first.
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
        // The back event is attributed to the article on the page currently shown.
        ArticleLight currentArticle = articles.get(pager.getCurrentItem());
        trackManager.onArticleBack(currentArticle);
        super.onBackPressed();

    }

    private void showInterstitialAd(int position) {
        pageScrolled = 0;
        // The ad id comes from the article's own category, not the list category; an article
        // without a category shows no interstitial and adInter keeps its previous value.
        Category cat = articles.get(position).getCategory();
        if (cat != null) {
            adInter = adHelper.displayInterstitial(this, adContainer, SmartAdId.getSmartAdId(cat.getId()), null);
        }
    }

    private void applyColor(int color) {
        toolbar.setBackgroundColor(color);
        // setStatusBarColor exists only from API 21 (Lollipop); on those versions the status bar
        // gets a darker variant of the toolbar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.colorDarker(color, 0.3F));
        }
    }

    public class ArticlePagerAdapter extends FragmentPagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for positions whose fragment the fragment
            // manager does not already hold; only the starting page gets the tutorial flag.
            boolean isCurrent = RootArticleActivity.this.position == position;
            return RootArticleFragment_
                    .builder()
                    .article(articles.get(position))
                    .showTuto(isCurrent)
                    .build();
        }

        @Override
        public int getCount() {
            // Because the count follows the list, pages appended by loadNewArticles become
            // reachable after notifyDataSetChanged.
            return articles.size();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are taken by index, so this relies on the menu resource listing the minus item
        // first and the plus item second.
        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus)
                .color(Color.WHITE)
                .sizeRes(R.dimen.menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus)
                .color(Color.WHITE)
                .sizeRes(R.dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public String getSupportTitle() {
        // The toolbar shows no title on this screen.
        return "";
    }

    @OptionsItem
    void fontSizeUp() {
        // Applies one step up to the article on the current page; fontSizeDown applies -1 the same
        // way.
        fontSizeManager.changeFontSize(this, articles.get(pager.getCurrentItem()), 1);
    }

    @OptionsItem
    void fontSizeDown() {
        fontSizeManager.changeFontSize(this, articles.get(pager.getCurrentItem()), -1);
    }

    /**
     * Articles without a category take the list category's color, so each page has its color. If
     * there is no article, colors are marked uninitialised and scrolling leaves the toolbar
     * unchanged.
     */
    private void setColors(List<ArticleLight> articleLights) {
        List<Integer> colors = new ArrayList<>();
        colors.clear();
        // Builds exactly one color per article in list order, so colors.get(i) belongs to page i.
        for (ArticleLight article : articleLights) {
            if (article.getCategory() != null) {
                colors.add(ColorUtils.parseColor(article.getCategory().getColor()));
            } else {
                colors.add(ColorUtils.parseColor(category.getColor()));
            }
        }
        if (colors.size() == 0) {
            colorPagerUtils.setInitialisationSuccess(false);
        } else {
            colorPagerUtils.setColors(colors);
        }
    }
}
