/*
 * Pages through the body entries of one article passed as an extra, one fragment per entry, under
 * a black toolbar titled with the page number and total. Each page change fades the chevrons,
 * updates the title, requests an interstitial for the article's category and reports the page to
 * the tracker. Two menu items step the font size up or down by one through FontSizeManager. Back
 * reports to the tracker and plays a slide animation. onDestroy empties the ad container and
 * force-closes the last interstitial handle.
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
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.SubArticleFragment_;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.AnimationUtils;
import fr.seltarel.sante.utils.ColorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.article_pager_activity)
@OptionsMenu(R.menu.article_menu)
public class SubArticleActivity extends ToolbarActivity {

    /**
     * Static, so it is shared by every instance of this activity; it is incremented on each page
     * change and set back to 0 in showInterstitialAd right after.
     */
    private static int pageScrolled = 0;

    @Extra Article article;

    @Bean FontSizeManager fontSizeManager;
    @Bean AdHelper adHelper;
    @ViewById ViewPager pager;
    @ViewById IconTextView root_chevron_left, root_chevron_right;
    @ViewById RelativeLayout adContainer;

    private Object adInter;

    @AfterViews void afterViews(){

        initToolbarAfterViews();

        canGoDown();

        toolbar.setLogo(new IconDrawable(this, MedisIconValue.med_folder)
                .color(Color.WHITE).sizeDp(25));

        setSupportActionBar(toolbar);

        final ArticlePagerAdapter pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        applyColor(Color.BLACK);

        // The first page is tracked here because ViewPager does not call onPageSelected for the
        // item shown when the adapter is set.
        trackManager.onPaginatedPageSeen(article, pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
                setTitle(position);
                pageScrolled ++ ;
                // An interstitial is requested on every page selection, with no count or delay
                // between them.
                showInterstitialAd();
                trackManager.onPaginatedPageSeen(article, position);
                trackManager.onPageSeen();
            }
        });
        // Shows page 1 before any swipe; from then on onPageSelected keeps the title in step.
        setTitle(0);
        AnimationUtils.launchFadeOutChevronAnimation(root_chevron_left, root_chevron_right);
    }

    private void applyColor(int color) {
        toolbar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop, so older devices keep their status bar.
            // Newer ones get a shade derived from the toolbar color by colorDarker with factor
            // 0.3.
            getWindow().setStatusBarColor(ColorUtils.colorDarker(color, 0.3f));
        }
    }

    private void showInterstitialAd() {
        pageScrolled = 0;
        // Without a category no ad is requested, and adInter keeps the previous handle, or null.
        Category category = article.getCategory();
        if (category != null) {
            String smartAdId = category.getSmartAdId();
            adInter = adHelper.displayInterstitial(this, adContainer, smartAdId, null);
        }
    }

    public class ArticlePagerAdapter extends FragmentPagerAdapter {
        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets the whole article plus the body entry at its index. position
            // runs from 0 to getCount() - 1.
            return SubArticleFragment_.builder().fullArticle(article).articleBody(article.getBody().get(position)).build();
        }

        @Override
        public int getCount() {
            // An empty body gives zero pages, while setTitle(0) still passes page 1 and a total of
            // 0.
            return article.getBody().size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icons are set by index, so they assume the text-minus item comes first and text-plus
        // second in article_menu; reordering the menu swaps them.
        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setTitle(final int position) {
        // Turns the zero-based pager position into a one-based page number. For example, position
        // 2 of a 5-entry body passes 3 and 5 to the format string.
        toolbar.setTitle(getString(R.string.article_page_title, position + 1, article.getBody().size()));
    }

    @Override
    public String getSupportTitle() {
        // Left empty because the toolbar title is set page by page through setTitle(int).
        return "";
    }

    @OptionsItem void fontSizeUp(){
        // Steps are +1 and -1. FontSizeManager receives the article along with this activity.
        fontSizeManager.changeFontSize(this, article, 1);
    }

    @OptionsItem void fontSizeDown(){
        fontSizeManager.changeFontSize(this, article, -1);
    }

    @Override
    public void onBackPressed() {
        trackManager.onArticleBack(article);
        super.onBackPressed();
        // Called after super so the transition applies to this activity as it closes.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        // Ad cleanup runs before super.onDestroy here, the reverse of the order in Splashscreen.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.forceClose(adInter);
        }
        super.onDestroy();
    }

}
