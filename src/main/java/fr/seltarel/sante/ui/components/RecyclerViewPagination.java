/*
 * A RecyclerView with a built-in vertical LinearLayoutManager that tells a listener when scrolling
 * down reaches the last item. After firing once it stays silent until setLoadingPageFinished
 * re-arms it, so a page load can finish before the next request.
 */
package fr.seltarel.sante.ui.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import fr.seltarel.sante.core.logs.Logger;

public class RecyclerViewPagination extends RecyclerView {
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    private LinearLayoutManager mLayoutManager;

    /**
     * This is true while a new end-of-list call may fire. It is cleared on each firing and by
     * stopLoading.
     */
    private boolean loadingAvailable = true;

    private OnLastItemListener onLastItemListener;
    public interface OnLastItemListener {
        void onLastItemHit();
    }

    public RecyclerViewPagination(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewPagination(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewPagination(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so upward scrolls and layout passes never
                // fire the listener.
                if (mLayoutManager != null && dy > 0){ //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // For example, with 10 children laid out, the first visible item at 40 and 50
                    // items in all, 10 + 40 >= 50 and the listener fires.
                    if (loadingAvailable && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // The flag is cleared before the listener is called, so more scroll events
                        // during the load do not call it again.
                        loadingAvailable = false;
                        Logger.trace("Last Item Wow !");
                        if(onLastItemListener != null) onLastItemListener.onLastItemHit();
                    }
                }
            }
        });

    }

    public void setOnLastItemListener(OnLastItemListener onLastItemListener) {
        this.onLastItemListener = onLastItemListener;
    }

    /**
     * Call this when a page has loaded, so reaching the end again can request the next one.
     */
    public void setLoadingPageFinished() {
        loadingAvailable = true;
    }

    /**
     * Keeps the listener silent until setLoadingPageFinished is called, for example once there is
     * nothing left to load.
     */
    public void stopLoading() {
        loadingAvailable = false;
    }
}
