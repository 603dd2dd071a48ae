/*
 * Keeps the handle and the list in step both ways. A scroll listener added by setRecyclerView
 * moves the handle from the list's scroll offset, and touches on the handle column move the handle
 * and scroll the list by row count. setViewsToUse must run before touches reach this view, and
 * setRecyclerView before a drag, since both paths read these views. The handle's selected state
 * marks a drag and stops the scroll listener from moving the handle during it.
 */
package fr.seltarel.sante.ui.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fast scroller beside a RecyclerView: dragging the handle scrolls the list to the same
 * proportion of its rows, and the bubble beside the handle shows the adapter's text for that row.
 * The handle follows the list when it is scrolled otherwise. The adapter must implement
 * BubbleTextGetter and the layout manager must be a LinearLayoutManager.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;

    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While the handle is dragged, it places itself.
            if (handle == null || handle.isSelected()) {
                return;
            }
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            // For example, a range of 2000 minus an extent of 500 gives 1500, so an offset of 750
            // gives 0.5 and the handle centre sits at half this view's height. A list that fits
            // has range 0, which keeps the handle at the top.
            float proportion = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f;
            setHandlePosition(proportion * getHeight());
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Inflates the layout into this view and takes the bubble (a TextView) and the handle from it.
     * The bubble shows only while the handle is dragged.
     */
    public void setViewsToUse(int layoutResId, int bubbleResId, int handleResId) {
        // Both ids are looked up inside this view after inflation, so both must be in that layout.
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = (TextView) findViewById(bubbleResId);
        bubble.setVisibility(INVISIBLE);
        handle = findViewById(handleResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag; the bubble's side is left to
                // the list.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                // Selecting the handle marks the drag, which pauses the scroll listener's handle
                // moves.
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through: the list jumps to the touched place
            case MotionEvent.ACTION_MOVE:
                setHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        // Every other action goes to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * For example, y at 40% of the height in a list of 200 rows shows row 80 at the top.
     */
    private void setRecyclerViewPosition(float y) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        float proportion = Math.max(0f, Math.min(1f, y / getHeight()));
        // The last row is the upper bound: y at the bottom gives 200 for 200 rows, clamped to 199.
        // An empty list clamps to position 0.
        int position = Math.max(0, Math.min(itemCount - 1, (int) (proportion * itemCount)));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The adapter is cast on every move, so it must implement BubbleTextGetter.
        bubble.setText(((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(position));
    }

    /**
     * Centres the handle on y, kept inside this view, with the bubble's bottom beside the
     * handle's centre.
     */
    private void setHandlePosition(float y) {
        int height = getHeight();
        // For example, with a height of 1000 and a handle of 100, y 20 gives -30, clamped to 0,
        // and y 990 gives 940, clamped to 900.
        float handleY = Math.max(0, Math.min(height - handle.getHeight(), y - handle.getHeight() / 2f));
        handle.setY(handleY);
        float bubbleY = handleY + handle.getHeight() / 2f - bubble.getHeight();
        // The bubble is clamped on its own, so near the top it can sit lower than the handle's
        // centre.
        bubble.setY(Math.max(0, Math.min(height - bubble.getHeight(), bubbleY)));
    }
}
