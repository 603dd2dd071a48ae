/*
 * Opens an article from a notification deep link. afterViews first pulls a category id and an
 * article id out of the link, then looks the category up among all categories. If it is found, a
 * PushArticleFragment is added to the container. If it is not found, or the lookup fails, the link
 * is opened in WebViewActivity and this activity finishes. The font-size menu items and back
 * tracking work on the fragment's full article, and they do nothing while the fragment or that
 * article is null.
 */
package fr.seltarel.sante.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.Menu;

import com.joanzapata.iconify.IconDrawable;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.manager.ArticleManager;
import fr.seltarel.sante.core.rest.manager.CategoryManager;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.fragment.PushArticleFragment;
import fr.seltarel.sante.ui.fragment.PushArticleFragment_;
import fr.seltarel.sante.utils.ColorUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

import rx.android.schedulers.AndroidSchedulers;

@EActivity(R.layout.article_simple_activity)
@OptionsMenu(R.menu.article_menu)
public class ArticleFromPushActivity extends ToolbarActivity {

    /**
     * The raw deep link passed as an intent extra. afterViews splits it without a null check, so
     * it must be set.
     */
    @Extra
    String deepLink;
    /**
     * Both ids are set from the link's text, and catId is later replaced by the matched category's
     * id. If the scheme is neither http nor planet, both stay null.
     */
    String articleId;
    String catId;

    @Bean
    CategoryManager categoryManager;
    @Bean
    ArticleManager articleManager;
    @Bean
    FontSizeManager fontSizeManager;

    private PushArticleFragment articleFragment;


    @AfterViews
    void afterViews() {
        initToolbarAfterViews();
        canGoBack();

        //on récupère les id cat & article
        String scheme = deepLink.split(":")[0];
        //Deep link d'une notification landing page
        if (scheme.equals("http")) {
            // For http links the ids are the last dot-separated parts before the extension. For a
            // link ending in ".34.12.html", catId is "12" (second-to-last) and articleId is "34"
            // (third-to-last).
            String[] segments = deepLink.split("\\.");
            catId = segments[segments.length - 2];
            articleId = segments[segments.length - 3];
        }

        //Deep link app mobile
        if (scheme.equals("planet")) {
            // For planet links the ids are the last two slash-separated segments. A link ending in
            // "/34/12" gives catId "12" and articleId "34".
            String[] segments = deepLink.split("/");
            catId = segments[segments.length - 1];
            articleId = segments[segments.length - 2];
        }


        //on récupère la catégorie correspondante
        categoryManager.retrieveAllCategories(CacheStrategy.ASYNC_IF_NEEDED)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe(categories -> {
                    // This runs once, on the main thread, after toList has gathered every emitted
                    // category into one list. bindToLifecycle ties the subscription to this
                    // activity's lifecycle. Long.valueOf needs catId to be a decimal number.
                    Category category = Category.fromId(Long.valueOf(catId), categories);
                    if (category != null) {
                        // The stored id is rewritten from the matched category, so the fragment
                        // receives the category's own id text.
                        catId = category.getId().toString();
                        launchFragment();
                    } else {
                        //on redirige sur le site mobile du deeplink
                        WebViewActivity_.intent(this).loadUrl(deepLink).start();
                        // Finishing keeps this empty activity, which has no fragment, from staying
                        // under the web view in the back stack.
                        finish();
                    }
                }, throwable -> {
                    // A failed category retrieval takes the same fallback as an unknown category:
                    // it shows the link in a web view and closes.
                    Logger.error("Failed to retrieve category from deeplink");
                    //on redirige sur le site mobile du deeplink
                    WebViewActivity_.intent(this).loadUrl(deepLink).start();
                    finish();
                });
    }

    private void launchFragment() {
        // Both ids are passed as strings, and the fragment is kept in a field so the menu and back
        // handlers can reach its fullArticle.
        articleFragment = PushArticleFragment_.builder().articleId(articleId).catId(catId).fromSimpleArticle(true).forceAdLaunch(true).build();
        // The fragment is added to R.id.container rather than replacing it, and only after a
        // successful category lookup.
        getSupportFragmentManager().beginTransaction().add(R.id.container, articleFragment).commit();
    }

    /**
     * Tints the toolbar with the given color. setStatusBarColor only exists from Lollipop, so
     * older devices keep their status bar color.
     */
    public void applyColor(int color) {
        toolbar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.colorDarker(color, 0.3f));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Items 0 and 1 of article_menu get the minus and plus text icons. The menu must already
        // hold at least two items, in that order, when this runs.
        menu.getItem(0).setIcon(new IconDrawable(this, MedisIconValue.med_text_minus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size));
        menu.getItem(1).setIcon(new IconDrawable(this, MedisIconValue.med_text_plus).color(Color.WHITE).sizeRes(R.dimen.menu_item_size_plus));
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        // Back is tracked only once the fragment exists and its full article is available.
        // Otherwise back proceeds without tracking.
        if (articleFragment != null && articleFragment.fullArticle != null) {
            trackManager.onArticleBack(articleFragment.fullArticle);
        }
        super.onBackPressed();
    }

    @Override
    public String getSupportTitle() {
        // An empty title leaves the toolbar without text.
        return "";
    }

    @OptionsItem
    void fontSizeUp() {
        if (articleFragment != null && articleFragment.fullArticle != null) {
            // A step of +1 is applied to the loaded full article. Before the fragment or article
            // exists, the tap is ignored.
            fontSizeManager.changeFontSize(ArticleFromPushActivity.this, articleFragment.fullArticle, 1);
        }
    }


    @OptionsItem
    void fontSizeDown() {
        if (articleFragment != null && articleFragment.fullArticle != null) {
            // A step of -1, guarded the same way as fontSizeUp.
            fontSizeManager.changeFontSize(ArticleFromPushActivity.this, articleFragment.fullArticle, -1);
        }
    }

}
