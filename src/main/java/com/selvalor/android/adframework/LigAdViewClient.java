package com.selvalor.android.adframework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * This part of {@link LigAdView}. This web view client keeps ad pages inside the WebView and
 * opens pages of other hosts in {@link com.selvalor.android.adframework.LigAdBrowser}.
 * It overrides the callback functions onPageStarted() and onLoadResource(). @see {@link android.webkit.WebViewClient}
 * LigAdView client def <uses-permission android:name="android.permission.INTERNET" />
 */
public class LigAdViewClient extends WebViewClient {

    /**
     * Debugging *TAG*.
     */
    private static final String TAG = "LigAdViewClient";
    /**
     * Intent's EXTRA_MESSAGE.
     */
    protected static final String EXTRA_MESSAGE = "com.selvalor.sdk.URL_MESSAGE";
    /**
     * API related host array list.
     * Pages of these hosts stay in LigAdView, others are opened in LigAdBrowser.
     */
    private static final AbstractList<String> HOST_ARRAY_LIST = new ArrayList<String>(0);
    /**
     * Activity instance.
     */
    private Activity activity = null;
    /**
     * adUrlLoadedSuccess is never read or written in this class.
     */
    private boolean adUrlLoadedSuccess;

    /**
     * Instantiate selvalor web view client.
     *
     * @param aActivity activity which shows LigAds.
     */
    public LigAdViewClient(Activity aActivity) {
        activity = aActivity;
        // The list is static, so every new client appends both hosts again. contains() gives the
        // same answer with repeated entries.
        HOST_ARRAY_LIST.add("d.selvalor.com");
        HOST_ARRAY_LIST.add("d2.selvalor.com");
    }

    /**
     * The mutual location Activity u of LigAdView allow us to interact with the Activity which crates WebView instance.
     * If page is switched by selvalor ads LigAdBrowser will be pushup.
     *
     * @param aView WebView of the LigAdView
     * @param aUrl the content of the page which is currently starting to load.
     * @param aFavicon the favicon of this page if it already exists in the database.
     */
    @Override
    public void onPageStarted(WebView aView, String aUrl, Bitmap aFavicon) {
        Log.d(TAG, "onPageStarted: " + aUrl);
        URL url;
        try {
            url = new URL(aUrl);
            // The host must match a list entry exactly. Subdomains or other spellings count as
            // foreign and go to LigAdBrowser.
            String host = url.getHost();
            // open links of other hosts in LigAdBrowser
            if (!HOST_ARRAY_LIST.contains(host)) {
                // Loading stops in the ad view first, so the foreign page is shown only in
                // LigAdBrowser, which receives the full URL.
                aView.stopLoading();
                Intent intent = new Intent(activity, LigAdBrowser.class);
                intent.putExtra(EXTRA_MESSAGE, aUrl);
                activity.startActivity(intent);
            }
        } catch (MalformedURLException e) {
            // A URL that java.net.URL cannot parse is only logged, and its page keeps loading in
            // the ad view.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Loading of a new resource has begun.
     * This method called for all content on a page, such as images.
     *
     * @param aWebView web view loading the resource.
     * @param aUrlString URL string.
     */
    @Override
    public void onLoadResource(WebView aWebView, String aUrlString) {
        Log.d(TAG, "onLoadResource: " + aUrlString);
    }

    /**
     * Convert the single static fields of this class who should be logged to the single string value.
     *
     * @return {@link com.selvalor.android.adframework.LigAdViewClient} fields converted to a string as TAG{fieldName=value, ...}
     */
    @Override
    public String toString() {
        return "LigAdViewClient{}";
    }
}
