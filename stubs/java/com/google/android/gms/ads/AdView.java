// Stand-in for the Google Mobile Ads SDK's banner view: never created by the app, only tested for.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View in this stub, while the Google Mobile Ads banner is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }
}
