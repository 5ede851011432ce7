/*
 * Pinch zoom on an ImageView by taking over its image matrix. The first scale step copies the
 * matrix the current scale type produced and switches to MATRIX, so zooming starts from the fitted
 * picture. Every later step multiplies both zoom and the matrix by a clamped factor around the
 * gesture's focus, which keeps the two in step.
 */
package com.cydenix.woms.customs;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its fitted size and four times that, around the
 * point between the fingers.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The total scale relative to the fitted picture; 1 means not zoomed, and it stays between 1
     * and MAX_ZOOM.
     */
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp keeps zoom within 1 to MAX_ZOOM. At zoom 3, a pinch factor of 2
                // becomes 4/3, giving 4; at zoom 1.2, a factor of 0.5 becomes 1/1.2, giving 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                if (zoom == 1f) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Other touches reach the ImageView only while no pinch is running. Returning true keeps
        // the view receiving the rest of the gesture.
        if (!scaleDetector.isInProgress()) {
            super.onTouchEvent(event);
        }
        return true;
    }
}
