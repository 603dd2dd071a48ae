// Stand-in for the Smart AdServer SDK's banner view (inflated from layout smart_ad_banner).
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
