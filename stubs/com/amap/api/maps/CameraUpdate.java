/*
 * Stand-in for the unserved AMap SDK (com.amap.api.maps): only the members this app calls.
 * A camera move to a given position.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
