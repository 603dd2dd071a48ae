/*
 * Wires ArticleManager's injected fields by asking each dependency's factory for an instance bound
 * to the same context. Every getInstance_ call builds a fresh object rather than reusing one.
 */
package fr.seltarel.sante.core.rest.manager;

import android.content.Context;

import fr.seltarel.sante.core.cache.CacheManager_;
import fr.seltarel.sante.core.rest.RestManager_;

public final class ArticleManager_
    extends ArticleManager
{

    private Context context_;

    private ArticleManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ArticleManager_ getInstance_(Context context) {
        return new ArticleManager_(context);
    }

    private void init_() {
        categoryManager = CategoryManager_.getInstance_(context_);
        restManager = RestManager_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and re-runs init_, so all three managers are replaced by new instances
     * bound to the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
