/*
 * A subclass of RecommandedLinkAdapter with a private constructor. getInstance_ makes a new
 * instance on each call, and rebind swaps the stored context_ and reruns the empty init_.
 */
package fr.seltarel.sante.ui.adapter;

import android.content.Context;

public final class RecommandedLinkAdapter_ extends RecommandedLinkAdapter {
  private Context context_;

  private RecommandedLinkAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public static RecommandedLinkAdapter_ getInstance_(Context context) {
    return new RecommandedLinkAdapter_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
