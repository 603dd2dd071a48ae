/*
 * Subclass that fills RestManager's injected fields and then calls init(), so the converters and
 * context are set before the REST service is built; rebind repeats this, creating new converters
 * and a new service for the new context.
 */
package fr.seltarel.sante.core.rest;

import android.content.Context;

import fr.seltarel.sante.core.rest.converter.ArticleConverter_;
import fr.seltarel.sante.core.rest.converter.DiseaseConverter_;

public final class RestManager_
    extends RestManager
{

    private Context context_;

    private RestManager_(Context context) {
        context_ = context;
        init_();
    }

    public static RestManager_ getInstance_(Context context) {
        return new RestManager_(context);
    }

    private void init_() {
        articleConverter = ArticleConverter_.getInstance_(context_);
        diseaseConverter = DiseaseConverter_.getInstance_(context_);
        context = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
