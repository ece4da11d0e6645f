package com.pridefen.photoedit.view.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that reports where its image is drawn.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * NONE shows the image at its own size, centred; FIT_TO_SCREEN scales it to fit the view,
     * keeping its aspect ratio.
     */
    public enum DisplayType {
        NONE, FIT_TO_SCREEN
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(DisplayType type) {
        setScaleType(type == DisplayType.FIT_TO_SCREEN ? ScaleType.FIT_CENTER : ScaleType.CENTER);
    }

    /**
     * The image's rectangle in view coordinates, or null without an image. Valid after layout.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
