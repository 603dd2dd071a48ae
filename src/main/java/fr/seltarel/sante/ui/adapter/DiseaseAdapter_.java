/*
 * A subclass of DiseaseAdapter whose getInstance_ builds a new instance on each call through the
 * private constructor; rebind replaces the stored context_ and reruns the empty init_.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;

public final class DiseaseAdapter_ extends DiseaseAdapter {
  private Context context_;

  private DiseaseAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static DiseaseAdapter_ getInstance_(Context context) {
    return new DiseaseAdapter_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
