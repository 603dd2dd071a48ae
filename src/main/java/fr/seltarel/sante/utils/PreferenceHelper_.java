/*
 * A PreferenceHelper whose inherited context field is filled by init_ from the Context passed to
 * getInstance_ or rebind, so the field is set as soon as the instance exists.
 */
package fr.seltarel.sante.utils;

import android.content.Context;

public final class PreferenceHelper_
    extends PreferenceHelper
{

    private Context context_;

    private PreferenceHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance bound to the given context; nothing is shared between callers.
     */
    public static PreferenceHelper_ getInstance_(Context context) {
        return new PreferenceHelper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
