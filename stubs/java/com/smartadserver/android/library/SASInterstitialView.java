// Stand-in for the Smart AdServer SDK's interstitial view: it never shows itself.
package com.smartadserver.android.library;

import android.app.Activity;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Activity activity) {
        super(activity, null);
    }
}
