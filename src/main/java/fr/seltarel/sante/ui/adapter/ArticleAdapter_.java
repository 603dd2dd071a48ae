/*
 * Final subclass of ArticleAdapter whose factory method builds a new adapter on every call. It
 * keeps the context from construction or from rebind in its own field and runs an empty init step
 * each time.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;

public final class ArticleAdapter_
    extends ArticleAdapter
{

    private Context context_;

    private ArticleAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ArticleAdapter_ getInstance_(Context context) {
        return new ArticleAdapter_(context);
    }

    private void init_() {
    }

    /**
     * Replaces only context_; the base class keeps the context it was constructed with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
