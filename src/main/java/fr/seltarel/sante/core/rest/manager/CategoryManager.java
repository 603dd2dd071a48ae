/*
 * Exposes the category list as a stream of single categories, fetched through the cache manager
 * under one fixed key. That means every strategy and every caller shares the same cache entry.
 */
package fr.seltarel.sante.core.rest.manager;

import android.content.Context;

import fr.seltarel.sante.core.cache.CacheManager;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.RestManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.Observable;

@EBean
public class CategoryManager {

    private static final String CACHE_KEY_CATEGORY = "CATEGORIES";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestManager restManager;

    @RootContext
    Context context;

    public Observable<Category> retrieveAllCategories(CacheStrategy strategy) {
        // Each list emitted by the cache call is expanded into its categories in list order.
        // Subscribers therefore receive individual Category items rather than the list.
        return cacheManager.executeRx(CACHE_KEY_CATEGORY, strategy, restManager.loadCategories()).flatMapIterable((categories) -> categories);
    }

}
