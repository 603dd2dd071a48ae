/*
 * Builds the article streams a screen subscribes to, always reading through the cache manager with
 * a request-specific key and a caller-chosen strategy. For a category page, the cached list is
 * flattened into single articles, and InjectOperator may slip a promotional article in before some
 * of them. The choice of promotional article comes from a static index shared by every instance.
 * Single article details go through the same cache call under a key built from the article id.
 */
package fr.seltarel.sante.core.rest.manager;

import android.content.Context;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.core.cache.CacheManager;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.RestManager;
import fr.seltarel.sante.core.rest.rx.InjectOperator;
import fr.seltarel.sante.core.rest.rx.RxUtils;
import fr.seltarel.sante.utils.AdConfig;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.Observable;

@EBean
public class ArticleManager {

    /**
     * Formatted with the article id only, so the same id under two categories shares one cache
     * entry.
     */
    private static final String CACHE_KEY_ARTICLES_DETAIL = "articles_detail_%d";

    /**
     * Takes the category id then the page, giving each page of each category its own cache entry.
     */
    private static final String CACHE_KEY_ARTICLES_FROM_CATEGORY = "articles_category_%d_%d";

    /**
     * Static, so every instance and call shares it. It steps through AdConfig.SELVALOR_IDS and goes
     * back to 0 on each retrieveArticles call with a category.
     */
    private static int selvalorIndex = 0;

    @Bean
    CacheManager cacheManager;

    @Bean
    CategoryManager categoryManager;

    @Bean
    RestManager restManager;

    @RootContext
    Context context;

    /**
     * The page number doubles as the start offset for InjectOperator, so offsets continue from it
     * rather than from zero. A null category skips the cache and network entirely.
     */
    public Observable<? extends ArticleLight> retrieveArticles(Category category, Integer page, CacheStrategy strategy, boolean isMainCategory) {
        Logger.info("Loading articles for category %s from page %d with cache strategy %s", category, page, strategy);
        if (category != null) {
            // Restarts the rotation for each new category request, so the first promotional
            // article of a list is always the first configured id.
            selvalorIndex = 0;
            return cacheManager.executeRx(String.format(Locale.ENGLISH, CACHE_KEY_ARTICLES_FROM_CATEGORY, category.getId(), page), strategy, restManager.loadArticlesFromCategory(category.getId(), page))
                               .compose(RxUtils.toStream())
                               .lift(new InjectOperator<>(page, (offset) -> {
                                   // an ad article every 11 items, starting at index 5
                                   if (isMainCategory && (offset - 5) % 11 == 0 && BuildConfig.AD_MODE) {
                                       // Wraps the rotation, for example with three ids: 0, 1, 2,
                                       // then back to 0.
                                       if (selvalorIndex == AdConfig.SELVALOR_IDS.length) {
                                           selvalorIndex = 0;
                                       }
                                       // Offsets that pass the test above are 5, 16, 27 and so on:
                                       // with page 0, (16 - 5) % 11 is 0, while offset 4 gives -1
                                       // and is skipped. Ads also need a main category and ad mode
                                       // enabled.
                                       return ArticleLight.getSelvalorArticle(AdConfig.SELVALOR_IDS[selvalorIndex++]);
                                   }
                                   return null;
                               }));
        }
        // Completes at once with no items, so subscribers see only onCompleted.
        return Observable.empty();
    }

    public Observable<? extends Article> retrieveArticle(Long categoryId, Long id, CacheStrategy strategy) {
        Logger.info("Loading articles %d with cache strategy %s", id, strategy);
        // The categoryId is passed to the REST call but plays no part in the cache key.
        return cacheManager.executeRx(String.format(Locale.ENGLISH, CACHE_KEY_ARTICLES_DETAIL, id), strategy, restManager.loadArticleDetail(categoryId, id));
    }

}
