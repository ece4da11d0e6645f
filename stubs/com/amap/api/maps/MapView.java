/*
 * Stand-in for the unserved AMap SDK (com.amap.api.maps): only the members this app calls.
 * No map tiles: the smallest working replacement is a FrameLayout that shows the icon of the last
 * added marker above the camera target's coordinates, refreshed when the camera moves.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final ImageView markerIcon;
    private final TextView targetText;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        markerIcon = new ImageView(context);
        targetText = new TextView(context);
        targetText.setGravity(Gravity.CENTER);
        column.addView(markerIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(targetText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Called by AMap when markers or the camera change. */
    void refresh() {
        Marker marker = map.lastMarker();
        if (marker != null && marker.icon() != null) {
            markerIcon.setImageBitmap(marker.icon().bitmap());
        } else {
            markerIcon.setImageDrawable(null);
        }
        CameraPosition cp = map.getCameraPosition();
        if (cp.target != null) {
            targetText.setText(String.format(Locale.US, "%.6f, %.6f", cp.target.latitude, cp.target.longitude));
        } else {
            targetText.setText("");
        }
    }
}
