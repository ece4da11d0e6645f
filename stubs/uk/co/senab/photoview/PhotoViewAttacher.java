/*
 * Stand-in for the unserved PhotoView library (uk.co.senab.photoview): only the members this app
 * calls. Smallest working replacement: no pinch zoom (the scale settings are only kept); it turns
 * single taps on the ImageView into the tap listeners' calls. x and y given to onPhotoTap are
 * fractions (0..1) of the shown drawable, those given to onViewTap are view pixels.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /** Tap inside the drawable; x and y are fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);

        /** Tap outside the drawable. */
        void onOutsidePhotoTap();
    }

    public interface OnViewTapListener {
        /** Any tap on the view, in view pixels. */
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private float maximumScale = 3f;
    private float[] scaleLevels = {1f, 1.75f, 3f};

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchTap(e.getX(), e.getY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        this.scaleLevels = new float[]{minimumScale, mediumScale, maximumScale};
        this.maximumScale = maximumScale;
    }

    /** Re-reads the drawable; nothing is cached here, so there is nothing to recompute. */
    public void update() {
        imageView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void dispatchTap(float x, float y) {
        if (photoTapListener != null) {
            RectF rect = displayRect();
            if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
                photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            } else {
                photoTapListener.onOutsidePhotoTap();
            }
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    /** Where the drawable is drawn inside the view, in view pixels; null without a drawable. */
    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            rect.set(0, 0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                    imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
        } else {
            Matrix m = imageView.getImageMatrix();
            if (m != null) {
                m.mapRect(rect);
            }
        }
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }
}
