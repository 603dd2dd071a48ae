package com.selvalor.android.adframework;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Help class for the placement of the ad URL.
 *
 * <uses-permission android:name="android.permission.INTERNET" />
 */
public class LigAdView extends WebView {

    private static final String TAG = LigAdView.class.getSimpleName();
    /**
     * Ad resource URL format:
     * https://d.selvalor.com/?ids=placement_id&s=1
     */
    private static final String ADS_ENGINE_URL = "https://d.selvalor.com/?ids=%d&s=1";
    /**
     * URL of the loaded placement.
     */
    private String placementUrl = null;

    /**
     * Constructor method for LigAdView instance.
     *
     * @param aContext    context of the activity.
     * @param aAttributeSet attributes of the web view object
     */
    @SuppressWarnings("unused")
    public LigAdView(Context aContext, AttributeSet aAttributeSet) {
        // init() runs only from onFinishInflate, so a LigAdView used from a layout XML gets the
        // touch listener and long-clickable setting.
        super(aContext, aAttributeSet);

    }

    /**
     * Makes the view long clickable and installs the touch listener.
     */
    private void init() {
        setLongClickable(true);
        // Returning true only for ACTION_MOVE consumes drags so the ad cannot be scrolled. Taps
        // and long presses still reach the WebView.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent) {
                //Consume move events so the view does not scroll
                return (aEvent.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    /**
     * Initializes the web view by layout inflater.
     * Since this view is defined in XML content layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Activity should call this method after the onCreate() of the activity.
     * Via WebView the page will be loaded with IDs defined by the selvalor serverside.
     *
     * @param aActivity Activity instance which creates this WebView and shows LigAs.
     * @param aPlacementId Placement ID assigned by the Selvalor network for the application creators.
     */
    public void fillLigAdView(Activity aActivity, int aPlacementId) {
        // JavaScript is enabled before any load so the ad page runs its scripts.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Each call installs a new client bound to the given activity. That client opens pages
        // from hosts outside the ad hosts in LigAdBrowser.
        LigAdViewClient ligAdViewClient = new LigAdViewClient(aActivity);
        setWebViewClient(ligAdViewClient);
        if (aPlacementId > 0) {
            placementUrl = String.format(ADS_ENGINE_URL, aPlacementId);
            Log.d(TAG, "Loading following URL: " + placementUrl);
            loadUrl(placementUrl);
        } else if (Build.PRODUCT.matches(".*_?sdk_?.*")) {
            String em = "<html><body>Placement ID is missing in URL.</body></html>";
            Log.e(TAG, "Showing following page without placementID: " + em);
            loadData(em, "text/html", "UTF-8");
        }
    }

    /**
     * Convert the single static fields of this class who should be logged to the single string value.
     *
     * @return {@link com.selvalor.android.adframework.LigAdView} fields converted to a string as TAG{filedName=value, ...}
     */
    @Override
    public String toString() {
        return "LigAdView{" +
                "placementUrl='" + placementUrl + '\'' +
                ", ADS_ENGINE_URL='" + ADS_ENGINE_URL + '\'' +
                '}';
    }
}
