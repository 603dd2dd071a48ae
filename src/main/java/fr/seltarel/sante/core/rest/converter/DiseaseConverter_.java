/*
 * Subclass of DiseaseConverter that holds a Context. getInstance_ builds a new instance on every
 * call, and rebind swaps the context and reruns the empty init_ hook.
 */
package fr.seltarel.sante.core.rest.converter;

import android.content.Context;

public final class DiseaseConverter_
    extends DiseaseConverter
{

    private Context context_;

    private DiseaseConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static DiseaseConverter_ getInstance_(Context context) {
        return new DiseaseConverter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
