/*
 * Holds one preview entry, a bitmap and its display title, with public fields that the getters and
 * setters also reach.
 */
package com.pridefen.photoedit.model;

import android.graphics.Bitmap;

public class PhotoItem {

    public Bitmap bitmap;

    public String title;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap( Bitmap bitmap ) {
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }
}
