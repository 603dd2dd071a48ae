/*
 * Draws the image through one matrix made of two parts: a fit that centres the whole image, and
 * zoomMatrix with the user's pinch and pan. Every change goes through applyMatrix, which rebuilds
 * drawMatrix and pulls zoomMatrix back so the image stays centred or reaches both edges.
 * onTouchEvent feeds the scale detector, pans with one finger while zoomed, and cancels the click
 * once a touch passes the slop or gains a second finger.
 */
package fr.seltarel.sante.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view, zooms it by pinch (1x to 3x) and pans it with one
 * finger while zoomed. A tap still clicks; a pinch or a drag does not.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    /**
     * The user's zoom and pan, in view coordinates, applied after the fit of the image.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private float currentZoom = MIN_ZOOM;
    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    /**
     * The down point is used for the slop test, and the last point for pan deltas, both in view
     * pixels.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Set once the current touch pinches or drags, so that it does not click.
     */
    private boolean moved;
    private OnZoomListener onZoomListener;

    public interface OnZoomListener {
        void notifyZoomChange();
    }

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, at zoom 2.5 a scale factor of 1.5 would give 3.75, clamped to 3, so
                // the matrix scales by 1.2 around the fingers' focus.
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (onZoomListener != null) {
                    onZoomListener.notifyZoomChange();
                }
                return true;
            }
        });
    }

    /**
     * Zooms around the view's centre; 1 shows the whole image. Call it after setting a new image.
     */
    public void setZoom(float zoom) {
        currentZoom = zoom;
        // setScale replaces the whole matrix, so any pan is dropped too.
        zoomMatrix.setScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image to the new size and keeps the zoom and the pan.
        applyMatrix();
    }

    /**
     * Fits the image in the view, applies the zoom, and moves it so that it is centred where it
     * is smaller than the view and leaves no empty edge where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // Nothing to place before an image is set or the view is laid out.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Starts from the image bounds in the drawable's own pixels, which are then mapped through
        // the fit and then the zoom to find where the image lands in the view.
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.setRectToRect(new RectF(rect), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.mapRect(rect);
        zoomMatrix.mapRect(rect);
        // The correction goes into zoomMatrix itself, so it carries into the next gestures.
        zoomMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        // The fit applies first, then the zoom and pan, all in view coordinates.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Gives the shift along one axis. For example, in a view of 1000, an image from 100 to 700
     * fits, so it moves by 100 to span 200 to 800. One from 50 to 1550 is larger and starts
     * inside, so it moves by -50. One from -600 to 900 ends inside, so it moves by 100.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so a pinch updates the zoom before the pan
        // below checks isInProgress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // While zoomed, drags pan the image instead of swiping the pager.
                getParent().requestDisallowInterceptTouchEvent(currentZoom > MIN_ZOOM);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always counts as a gesture: the parent stops intercepting and
                // the click is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                setMoved(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, not from the last move, so slow
                // drifts add up past the slop.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    setMoved(event);
                }
                // Pans by the move since the last event, only with one finger, while zoomed and
                // with no pinch running.
                if (moved && currentZoom > MIN_ZOOM && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        if (!moved) {
            // Until the touch moves, the base view sees every event, so a plain tap still clicks.
            super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Cancels the click that the touch would otherwise give.
     */
    private void setMoved(MotionEvent event) {
        if (!moved) {
            moved = true;
            // A copy of the current event, turned into a cancel, makes the base view drop its
            // pressed state so no click follows; the copy is recycled after use.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
    }
}
