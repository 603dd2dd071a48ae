/*
 * Shows one article passed as an ArticleLight extra. afterViews adds a RootArticleFragment for it,
 * records the article as seen, colors the toolbar and status bar from the category color, and asks
 * AdHelper for an interstitial using the category's ad id. The font-size items and back tracking
 * act on the fragment's fullArticle and are skipped while it is null.
 */
package fr.seltarel.sante.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.IconDrawable;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.SmartAdId;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.RootArticleFragment;
import fr.seltarel.sante.ui.fragment.RootArticleFragment_;
import fr.seltarel.sante.utils.AdHelper;
import fr.seltarel.sante.utils.ColorUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.article_simple_activity)
@OptionsMenu(R.menu.article_menu)
public class ArticleSimpleActivity extends ToolbarActivity {

    @Extra
    Long catId;
    /**
     * The article to display. afterViews reads its category's color and id without a null check,
     * so it is expected to be set.
     */
    @Extra
    ArticleLight articleLight;
    @Bean
    FontSizeManager fontSizeManager;
    @Bean
    AdHelper adHelper;
    /**
     * Container handed to AdHelper for the interstitial.
     */
    @ViewById
    RelativeLayout adContainer;
    /**
     * Kept so the menu and back handlers can reach the fragment's fullArticle.
     */
    RootArticleFragment articleFragment;

    @AfterViews
    void afterViews() {
        initToolbarAfterViews();
        canGoBack();
        // The fragment is added before tracking, coloring and the ad request.
        launchFragment(articleLight);

        if (articleLight != null) {
            trackManager.onArticleSeen(articleLight);
        }
        // The category's color string is parsed into an int and passed to applyColor, which colors
        // both bars.
        applyColor(ColorUtils.parseColor(articleLight.getCategory().getColor()));

        //afficher un interstitiel
        adHelper.displayInterstitial(this, adContainer, SmartAdId.getSmartAdId(articleLight.getCategory().getId()), null);

    }

    private void launchFragment(ArticleLight articleLight) {
        // The fragment gets the light article itself rather than ids, so it needs no deep link
        // parsing.
        articleFragment = RootArticleFragment_.builder().article(articleLight).fromSimpleArticle(true).forceAdLaunch(true).build();
        getSupportFragmentManager().beginTransaction().add(R.id.container, articleFragment).commit();
    }

    private void applyColor(int color) {
        toolbar.setBackgroundColor(color);
        // setStatusBarColor exists only from Lollipop, so the darker shade is applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.colorDarker(color, 0.3f));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Assumes article_menu already holds the minus item at index 0 and the plus item at index
        // 1.
        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        // Back is tracked only when the fragment has a non-null fullArticle.
        if (articleFragment != null && articleFragment.fullArticle != null) {
            trackManager.onArticleBack(articleFragment.fullArticle);
        }
        super.onBackPressed();
    }

    @Override
    public String getSupportTitle() {
        return "";
    }

    @OptionsItem
    void fontSizeUp() {
        if (articleFragment != null && articleFragment.fullArticle != null) {
            // Changes the font by +1 or -1 on the fragment's full article. The taps are ignored
            // until that article is present.
            fontSizeManager.changeFontSize(ArticleSimpleActivity.this, articleFragment.fullArticle, 1);
        }
    }


    @OptionsItem
    void fontSizeDown() {
        if (articleFragment != null && articleFragment.fullArticle != null) {
            fontSizeManager.changeFontSize(ArticleSimpleActivity.this, articleFragment.fullArticle, -1);
        }
    }

}
