/*
 * Stand-in for the unserved AMap SDK (com.amap.api.maps.model): only the members this app calls.
 * A marker added to the map; it has no info window to show.
 */
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    /** Made by the stand-in AMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
    }

    public void showInfoWindow() {
    }

    /** Used by the stand-in MapView. */
    public BitmapDescriptor icon() {
        return icon;
    }
}
