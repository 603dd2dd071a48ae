/*
 * A drawer for ShowcaseView that dims the screen, cuts a clear circle at the target and draws
 * white arrows beside it to hint at swiping. erase fills the buffer with the dim colour,
 * drawShowcase cuts the circle and adds arrows to that buffer, and drawToCanvas copies the buffer
 * to the screen, so the three are used in that order. The colours are fixed in the constructor,
 * and the two colour setters change nothing.
 */
package fr.seltarel.sante.ui.components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;

import fr.seltarel.sante.R;

public class SwipeMaterialShowcaseDrawer implements ShowcaseDrawer {

    /**
     * BOTH draws arrows on both sides of the circle, and NONE draws only the circle.
     */
    public enum SwipeDirection {LEFT, RIGHT, BOTH, NONE}

    private final Paint eraserPaint;
    private final Paint basicPaint;
    private final float radius;
    private final Paint arrowPaint;
    private final int arrowMargin;
    private final int arrowLength;
    private final int arrowHeadLength;
    private final SwipeDirection swipeDirection;
    private final int backgroundColor;

    public SwipeMaterialShowcaseDrawer(Resources resources, SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
        radius = resources.getDimension(R.dimen.showcase_radius_material);
        // Black at alpha 204 of 255, which is about 80% opaque.
        backgroundColor = Color.argb(204, 0, 0, 0);
        // Sizes are given in dp and converted to pixels. At a density of 2, 20dp becomes 40px and
        // 10dp becomes 20px.
        arrowMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        arrowLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        arrowHeadLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

        // With MULTIPLY the resulting alpha is the source alpha times the destination alpha. With
        // a source alpha of 0, the circle's pixels become fully transparent and cut a hole in the
        // dim layer.
        eraserPaint = new Paint();
        eraserPaint.setColor(0xFFFFFF);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        eraserPaint.setAntiAlias(true);

        basicPaint = new Paint();
        basicPaint.setAntiAlias(true);

        arrowPaint = new Paint();
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setShowcaseColour(int showcaseColour) {

    }

    /**
     * The scaleMultiplier argument is ignored, so the circle always has the fixed radius.
     */
    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas bufferCanvas = new Canvas(buffer);
        bufferCanvas.drawCircle(x, y, radius, eraserPaint);

        if (swipeDirection != SwipeDirection.NONE) {
            if (swipeDirection == SwipeDirection.LEFT || swipeDirection == SwipeDirection.BOTH) {
                // The left arrow ends arrowMargin outside the circle's left edge and points left.
                // With x 500, radius 60, margin 40, length 40 and head 20, it runs from 400 to
                // 360, and its head lines go to (380, y-20) and (380, y+20).
                int end = (int) (x - radius - arrowMargin), start = end - arrowLength;
                bufferCanvas.drawLine(end, y, start, y, arrowPaint);
                bufferCanvas.drawLine(start, y, start + arrowHeadLength, y - arrowHeadLength, arrowPaint);
                bufferCanvas.drawLine(start, y, start + arrowHeadLength, y + arrowHeadLength, arrowPaint);
            }

            if (swipeDirection == SwipeDirection.RIGHT || swipeDirection == SwipeDirection.BOTH) {
                // This mirrors the left arrow. With the same numbers it runs from 600 to 640, and
                // its head lines go back to 620.
                int start = (int) (radius + x + arrowMargin), end = start + arrowLength;
                bufferCanvas.drawLine(start, y, end, y, arrowPaint);
                bufferCanvas.drawLine(end, y, end - arrowHeadLength, y - arrowHeadLength, arrowPaint);
                bufferCanvas.drawLine(end, y, end - arrowHeadLength, y + arrowHeadLength, arrowPaint);
            }
        }
    }

    @Override
    public int getShowcaseWidth() {
        // Width and height are both the circle's diameter, cut to an int, so a radius of 60.5
        // gives 121.
        return (int) (2 * radius);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (2 * radius);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColour(int backgroundColor) {

    }

    /**
     * This repaints the whole buffer with the dim colour, which also wipes out the previous hole
     * and arrows before the next drawShowcase.
     */
    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(backgroundColor);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        // The buffer is drawn at the origin, so it must match the canvas coordinates that x and y
        // were given in.
        canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
    }

}
