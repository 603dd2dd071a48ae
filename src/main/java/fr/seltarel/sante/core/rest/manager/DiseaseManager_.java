/*
 * Sets DiseaseManager's cache and REST fields from their factories with the given context. Each
 * getInstance_ call returns a new instance, and rebind replaces the context and both dependencies.
 */
package fr.seltarel.sante.core.rest.manager;

import android.content.Context;

import fr.seltarel.sante.core.cache.CacheManager_;
import fr.seltarel.sante.core.rest.RestManager_;

public final class DiseaseManager_
    extends DiseaseManager
{

    private Context context_;

    private DiseaseManager_(Context context) {
        context_ = context;
        init_();
    }

    public static DiseaseManager_ getInstance_(Context context) {
        return new DiseaseManager_(context);
    }

    private void init_() {
        restManager = RestManager_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
