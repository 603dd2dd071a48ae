// Stand-in for the Google Mobile Ads SDK's interstitial: never created by the app, only tested for.
package com.google.android.gms.ads;

/**
 * Has only a no-argument constructor here, while the Google Mobile Ads interstitial is built with
 * a Context.
 */
public class InterstitialAd {

    public void setAdListener(AdListener listener) {
    }
}
