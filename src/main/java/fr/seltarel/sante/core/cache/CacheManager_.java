/*
 * Supplies one shared CacheManager for the whole process. It is built on the first call from the
 * application context, and init_ fills in its preference helper and context fields before it is
 * returned.
 */
package fr.seltarel.sante.core.cache;

import android.content.Context;

import fr.seltarel.sante.utils.PreferenceHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_ extends CacheManager {

  private static CacheManager_ instance_;
  private Context context_;

  private CacheManager_(Context context) {
    context_ = context;
  }

  /**
   * The current view notifier is set to null while the instance is built and then put back. Later
   * calls return the same object whatever context they pass.
   */
  public static CacheManager_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CacheManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    preferenceHelper = PreferenceHelper_.getInstance_(context_);
    context = context_;
  }

}
