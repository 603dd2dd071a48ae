// Stand-in for the Smart AdServer SDK's ad view: there is no ad server, so every load answers
// through adLoadingFailed, at once on the calling thread, and no ad is ever shown.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends View {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
        public static final int VIEW_HIDDEN = 2;

        private int type;

        public int getType() {
            return type;
        }
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        handler.adLoadingFailed(new Exception("No ad server (Smart AdServer stand-in)"));
    }

    /**
     * The timeout is ignored in this stub; in the Smart AdServer SDK it bounds the ad call.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler, int timeout) {
        loadAd(siteId, pageId, formatId, master, target, handler);
    }

    public void setLocation(Location location) {
    }

    /**
     * No ad is shown, so no state ever changes and the listener is never called.
     */
    public void addStateChangeListener(OnStateChangeListener listener) {
    }

    public void setEnableStateChangeEvent(boolean enable) {
    }
}
