package com.pridefen.photoedit.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo editor's main image (layout activity_photo_edit).
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
