package in.com.talvinor.android.mobile.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the full-screen image viewer that zooms its picture with a pinch, between the fitted
 * picture and MAX_ZOOM times that, around the point between the fingers.
 */
public class TouchImageZoom extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mZoomMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Zoom relative to the fitted picture; 1 while the picture is fitted.
     */
    private float mZoom = 1f;

    public TouchImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                if (zoom == 1f) {
                    // Fully zoomed out: back to the fitted picture.
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    // The first zoom starts from the matrix that fits the picture.
                    if (getScaleType() != ScaleType.MATRIX) {
                        mZoomMatrix.set(getImageMatrix());
                        setScaleType(ScaleType.MATRIX);
                    }
                    mZoomMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(mZoomMatrix);
                }
                mZoom = zoom;
                return true;
            }
        });
    }

    /**
     * A new picture (the placeholder, then the loaded image, or the next image) starts fitted.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        mZoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return true;
    }
}
