/*
 * Subclass that fills PushHelper's injected fields by hand: each getInstance_ call builds a new
 * instance, and rebind swaps the context and fetches a fresh PreferenceHelper for it.
 */
package fr.seltarel.sante.core.push;

import android.content.Context;

import fr.seltarel.sante.utils.PreferenceHelper_;

public final class PushHelper_
    extends PushHelper
{

    private Context context_;

    private PushHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static PushHelper_ getInstance_(Context context) {
        return new PushHelper_(context);
    }

    private void init_() {
        preferenceHelper = PreferenceHelper_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
