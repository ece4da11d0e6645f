/*
 * Stand-in for the unserved AMap SDK (com.amap.api.maps.model): only the members this app calls.
 * Wraps a marker bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Used by the stand-in MapView. */
    public Bitmap bitmap() {
        return bitmap;
    }
}
