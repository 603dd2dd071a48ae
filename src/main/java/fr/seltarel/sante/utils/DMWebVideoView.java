/*
 * Turns a WebView into a video player. setVideoId loads the embed page, and the chrome client's
 * custom-view callbacks keep the player's fullscreen view in customView and customViewCallback.
 * hideFullscreen and handleBackPress read that pair, so back leaves fullscreen before it leaves
 * the screen.
 */
package fr.seltarel.sante.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a Dailymotion video in the video service's embed player page. The player's fullscreen
 * view is put over the whole window.
 */
public class DMWebVideoView extends WebView {

    private static final String EMBED_URL = "http://www.dailymotion.com/embed/video/";

    /**
     * The player's fullscreen view while it is shown, else null.
     */
    private View customView;
    /**
     * Set and cleared together with customView, and called once the fullscreen view is taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public DMWebVideoView(Context context) {
        super(context);
        init();
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Lets autoplay start without a tap. The setting exists from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // A plain client keeps the pages the player opens inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                // Both are kept so that hideFullscreen can later take the view down and notify the
                // player.
                customViewCallback = callback;
                DeviceUtils.displayFullscreenView(getContext(), view);
                DeviceUtils.setFullscreenState(getContext(), true);
            }

            @Override
            public void onHideCustomView() {
                hideFullscreen();
            }
        });
    }

    /**
     * Loads the embed player for the video id, e.g. "x7abc". The title describes the view.
     */
    public void setVideoId(String title, String videoId, boolean autoPlay) {
        setContentDescription(title);
        // For example, id x7abc with autoPlay gives the base followed by x7abc?autoplay=1, and
        // without autoPlay it gives the id alone.
        loadUrl(EMBED_URL + videoId + (autoPlay ? "?autoplay=1" : ""));
    }

    private void hideFullscreen() {
        // With no fullscreen view shown this does nothing, so a repeated hide has no effect.
        if (customView != null) {
            DeviceUtils.setFullscreenState(getContext(), false);
            DeviceUtils.hideFullscreenView(getContext(), customView);
            // Tells the web view that the fullscreen view is gone; the fields are cleared
            // afterwards, so the next show starts fresh.
            customViewCallback.onCustomViewHidden();
            customView = null;
            customViewCallback = null;
        }
    }

    /**
     * Back leaves the fullscreen view first. Otherwise the player page is unloaded, which stops
     * the video, and the activity finishes.
     */
    public void handleBackPress(Activity activity) {
        if (customView != null) {
            hideFullscreen();
        } else {
            loadUrl("about:blank");
            activity.finish();
        }
    }
}
