/*
 * Uses one Matrix as the whole image transform. fitImage resets it to the fitting scale whenever
 * the image or the view size changes, and zoom and scrolling post changes on top of it. Each touch
 * goes to the pinch detector first; the tap-and-drag detector sees the event only while no pinch
 * is in progress, so a pinch does not also pan. zoom keeps the absolute scale between fitScale and
 * MAX_ZOOM times fitScale.
 */
package snk.ruogu.wenxue.app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its image to the view and zooms it: pinch to zoom, drag to move, double
 * tap to zoom in or back to the fit.
 */
public class MatrixImageView extends ImageView {

    /**
     * Relative to the fit: with a fitScale of 0.5, the largest absolute scale is 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * The scale at which the whole image fits the view; it is the lower bound for zoom and the
     * target of a double tap.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the view draws using the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above the fit snaps back to it. At the fit, a double tap doubles the
                // scale around the tap point, still limited by MAX_ZOOM.
                if (getScale() > fitScale)
                    fitImage();
                else
                    zoom(2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distance as the previous position minus the current one, so
                // negating it moves the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image discards any zoom or pan and starts at the fit.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first time a real size is known, this fits an image that was set while the width was
        // still 0.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        // Always true, so the view keeps receiving the rest of every gesture.
        return true;
    }

    /**
     * Centers the whole image in the view. The constructor of ImageView may set an image before
     * this class's fields exist, hence the null check.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // The width is 0 before layout, and a drawable without an intrinsic size cannot be fitted;
        // in both cases the matrix is left unchanged.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1.0) = 0.5. It is drawn at
        // 1000x500 and moved down by (1000 - 500) / 2 = 250 to center it.
        fitScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: fitScale 0.5, current scale 1.8 and factor 1.5 give 2.7, which is clamped to
        // 2.0. The matrix is then scaled by 2.0 / 1.8 around the focus point.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        setImageMatrix(matrix);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read, since every change here scales x and y equally.
        return values[Matrix.MSCALE_X];
    }
}
