/*
 * A ReloadManager whose inherited context field is copied by init_ from the Context given to
 * getInstance_ or rebind; rebind swaps in the new Context for later calls.
 */
package fr.seltarel.sante.utils;

import android.content.Context;

public final class ReloadManager_
    extends ReloadManager
{

    private Context context_;

    private ReloadManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance bound to the given context; nothing is shared between callers.
     */
    public static ReloadManager_ getInstance_(Context context) {
        return new ReloadManager_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
