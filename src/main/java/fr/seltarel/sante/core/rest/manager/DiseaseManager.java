/*
 * Loads the disease list for one category through the cache manager, keyed by category id. It
 * hands the result back as a single list.
 */
package fr.seltarel.sante.core.rest.manager;

import android.content.Context;

import fr.seltarel.sante.core.cache.CacheManager;
import fr.seltarel.sante.core.cache.CacheStrategy;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.rest.RestManager;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import rx.Observable;

@EBean
public class DiseaseManager {

    /**
     * One entry per category id; formatted without an explicit locale, unlike the article keys.
     */
    private static final String CACHE_KEY_DISEASES = "disease_dictionnary_%d";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestManager restManager;

    @RootContext
    Context context;

    public Observable<List<ArticleLight>> retrieveDiseases(Long categoryId, CacheStrategy strategy) {
        Logger.info("retrieveDiseases %s", categoryId);
        // Every list the cache call emits is flattened in order and regathered by toList.
        // Subscribers therefore get one combined list, and only once the cache call completes.
        return cacheManager.executeRx(String.format(CACHE_KEY_DISEASES, categoryId), strategy, restManager.loadDiseases(categoryId))
                           .concatMap(Observable::from)
                           .toList();
    }

}
