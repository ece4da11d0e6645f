/*
 * Stand-in for the unserved AMap SDK (com.amap.api.maps): only the members this app calls.
 * Keeps markers and the camera position locally and lets its MapView show them.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(null, 10f, 0f, 0f);

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.position != null) {
            camera = update.position;
            view.refresh();
        }
    }

    Marker lastMarker() {
        return markers.isEmpty() ? null : markers.get(markers.size() - 1);
    }
}
