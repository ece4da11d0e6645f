/*
 * Shows a single marker for a latitude and longitude passed in the launching intent's extras under
 * lat and lon. onCreate first runs the point through convertCoordinates, which writes convertedLat
 * and convertedLng. It then places the marker at that point and moves the camera there, keeping
 * the map's current zoom, tilt and bearing. The lifecycle overrides forward each event to the
 * MapView.
 */
package com.pridefen.cameratime.community.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pridefen.cameratime.R;

public class MapActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Output of convertCoordinates. It is valid only after that method has run, which onCreate
     * does before it builds the LatLng.
     */
    double convertedLat;
    double convertedLng;
    /**
     * Constants for the offset formulas below. Changing any of them shifts every converted point.
     */
    final double pi = 3.14159265358979324;
    final double semiMajorAxis = 6378245.0;
    final double eccentricitySq = 0.00669342162296594323;

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        double lat = bundle.getDouble("lat");
        double lon = bundle.getDouble("lon");
        mapView = (MapView) findViewById(R.id.map);
        // MapView gets onCreate with the saved state before getMap is used. The other lifecycle
        // methods forward to it in the same way.
        mapView.onCreate(savedInstanceState);
        findViewById(R.id.fly_record_back).setOnClickListener(this);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        convertCoordinates(lat, lon);

        LatLng latLng = new LatLng(convertedLat, convertedLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.bangdan_weizhi_2)));
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
        // Reuses the current zoom, tilt and bearing so that only the center moves.
        CameraPosition newcamPos = aMap.getCameraPosition();
        float newcamZoom = newcamPos.zoom;
        float tilt = newcamPos.tilt;
        float bearing = newcamPos.bearing;
        CameraPosition camPos = new CameraPosition(latLng, newcamZoom, tilt, bearing);
        CameraUpdate camUpd3 =
                CameraUpdateFactory.newCameraPosition(camPos);
        aMap.moveCamera(camUpd3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fly_record_back:
                MapActivity.this.finish();
                break;
        }
    }

    /**
     * Points outside the box tested in isOutOfChina are copied unchanged. Inside the box,
     * transformLat and transformLng are evaluated relative to longitude 105 and latitude 35, with
     * magic = 1 − eccentricitySq·sin²(lat). Each result is divided by a local radius times pi/180.
     * For latitude that radius is semiMajorAxis·(1 − eccentricitySq)/magic^1.5, and for longitude
     * it is semiMajorAxis/√magic·cos(lat). The resulting degree offsets are added to the input
     * point.
     */
    public void convertCoordinates(double mgLat, double mgLon) {
        if (isOutOfChina(mgLat, mgLon)) {
            convertedLat = mgLat;
            convertedLng = mgLon;
        } else {
            double dLat = transformLat(mgLon - 105.0, mgLat - 35.0);
            double dLon = transformLng(mgLon - 105.0, mgLat - 35.0);
            double radLat = mgLat / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - eccentricitySq * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * pi);
            dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
            convertedLat = mgLat + dLat;
            convertedLng = mgLon + dLon;
        }
    }

    boolean isOutOfChina(double lat, double lon) {
        // The test is a plain rectangle: longitude 72.004 to 137.8347 and latitude 0.8293 to
        // 55.8271. Example: longitude 140 is above 137.8347, so that point is returned unchanged.
        if (lon < 72.004 || lon > 137.8347) return true;
        if (lat < 0.8293 || lat > 55.8271) return true;
        return false;
    }

    /**
     * A polynomial in the shifted coordinates plus three sine series in which y dominates.
     * transformLng mirrors it with x.
     */
    double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
