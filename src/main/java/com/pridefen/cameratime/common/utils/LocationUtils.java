/*
 * Finds the device's position from two sources and keeps the result in shared static state.
 * requestLocation reads the last known fix from the best platform provider and registers
 * locationListener for further updates. When there is no fix, or both coordinates are zero, it
 * starts a Baidu client and returns 200 in both slots for now. BaiduLocationListener later writes
 * its own result and an address into the same coordinates array, then stops both sources, so
 * callers poll getCoordinates or read address afterwards.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.b_2;
import com.baidu.location.e_2;
import com.pridefen.cameratime.R;

public class LocationUtils {
    /**
     * Address text built from the last Baidu result; it stays null until one arrives.
     */
    public static String address;

    private static LocationClient locationClient = null;

    private static b_2 baiduListener = new BaiduLocationListener();

    private static LocationCallback pendingCallback;

    /**
     * Shared two-slot result in which slot 0 holds the latitude and slot 1 the longitude of a
     * platform fix; requestLocation returns this same array, so callers also see later writes by
     * the Baidu listener.
     */
    private static double[] coordinates = new double[2];

    /**
     * Updated by locationListener on each platform fix and cleared when the provider is disabled.
     */
    private static Location lastLocation;
    private static LocationManager locationManager;

    public static double[] requestLocation() {

        locationManager = (LocationManager) AppDialogs.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Asks for a fine, low-power provider without altitude or bearing and allows one that may
        // incur cost; passing true to getBestProvider considers only enabled providers.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Get the location provider when the conditions are filtered
        String provider = locationManager.getBestProvider(criteria, true);
        // With no enabled provider there is nothing to read, so lastLocation becomes null and the
        // Baidu path below is taken.
        lastLocation = provider != null ? locationManager.getLastKnownLocation(provider) : null;

        // Updates arrive at most every 2000 ms or every 10 m of movement; once stopLocationUpdates
        // has nulled the listener, later calls only read the last known fix.
        if (provider != null && locationListener != null) {
            locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
        }

        LogUtils.logDebug("location-Mobile:  " + LocationUtils.lastLocation);
        if (lastLocation != null) {
            // Slot 0 receives the latitude and slot 1 the longitude, whatever the local names say.
            double locLongitude = lastLocation.getLatitude();
            double locLatitude = lastLocation.getLongitude();
            coordinates[0] = locLongitude;
            coordinates[1] = locLatitude;
            // A fix with both values 0 (or Double.MIN_VALUE) is treated as unusable, while a fix
            // with one non-zero coordinate, e.g. (0, 12.5), is kept.
            if ((coordinates[1] - 0d == 0d || coordinates[1] == Double.MIN_VALUE) && (coordinates[0] - 0d == 0d || coordinates[0] == Double.MIN_VALUE)) {

                LocationUtils.startBaiduLocation();

                // 200 in both slots marks that no fix is available yet; the Baidu listener
                // overwrites them when it reports.
                coordinates[0] = 200d;
                coordinates[1] = 200d;
            }
        } else {
            LocationUtils.startBaiduLocation();
            coordinates[0] = 200d;
            coordinates[1] = 200d;
        }
        return coordinates;
    }

    public static double[] getCoordinates() {
        return coordinates;
    }


    public static boolean isLocationEnabled(Context context) {
        return isLocationEnabled(context, true);
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled; passing false
     * for showToast lets callers such as ShareUtils check silently.
     */
    public static boolean isLocationEnabled(Context context, boolean showToast) {
        LocationManager locationManager = (LocationManager)
                AppDialogs.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gps && !network) {
            if (showToast){
                AppDialogs.showToast(AppDialogs.getString2(R.string.open_location_function));
            }
            return false;
        }
        return true;
    }

    /**
     * Removes the platform listener and drops both it and the manager, then stops the Baidu client
     * if one was created; locationClient itself stays set, so the next start stops it again first.
     */
    public static void stopLocationUpdates() {

        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            locationManager = null;
        }

        if(locationClient!=null){
            stopBaiduLocation();
        }
    }

    interface LocationCallback {
        void onLocationReceived(double[] coordinates);
    }

    private static void stopBaiduLocation() {
        locationClient.c();
        locationClient.c(baiduListener);
    }

    /**
     * Any previous client is stopped first so only one client holds baiduListener; a fresh client
     * is then built, given the listener and the options, and b() is called last.
     */
    public static void startBaiduLocation() {
        if (locationClient != null) {
            stopBaiduLocation();
        }
        locationClient = new LocationClient(AppDialogs.getAppContext());
        locationClient.b(baiduListener);
        configureBaiduClient();
        locationClient.b();
    }

    /**
     * Builds the client's options, including the "bd09ll" string and the value 1000, and hands
     * them over with a(option) after all settings are made.
     */
    private static void configureBaiduClient() {
        e_2 option = new e_2();
        option.a(e_2.a.Hight_Accuracy);
        option.a("bd09ll");
        option.a(1000);
        option.a(true);
        option.b(true);
        option.c(true);
        option.d(true);

        option.e(true);
        option.g(false);
        option.f(false);
        option.h(false);
        locationClient.a(option);
    }

    private static class BaiduLocationListener implements b_2 {

        @Override
        public void a(BDLocation location) {
            // A null result is ignored and leaves both sources running.
            if (location != null) {
                StringBuilder sb = new StringBuilder();
                // The address joins o() and n() with one space when both are non-empty, e.g. "A"
                // and "B" give "A B"; when both are empty it becomes the empty string.
                if (!TextUtils.isEmpty(location.o())) {
                    sb.append(location.o());
                }
                if (!TextUtils.isEmpty(location.n())) {
                    if (sb.length() == 0) {
                        sb.append(location.n());
                    } else {
                        sb.append(" ").append(location.n());
                    }
                }
                address = sb.toString();
                coordinates[0] = location.d();
                coordinates[1] = location.e();
                LogUtils.logDebug("location-" + "BD:" + coordinates[0] + "  " + coordinates[1] + "|||address：" + address);
                LogUtils.logDebug("location-" + "BD:" + location.m());
                // The callback fires once and is cleared, so a later result is not delivered to
                // it.
                if (pendingCallback != null) {
                    pendingCallback.onLocationReceived(coordinates);
                    pendingCallback = null;
                }

                // Both sources are shut down after the first non-null result; stopLocationUpdates
                // calls stopBaiduLocation again because locationClient is still set.
                stopBaiduLocation();
                stopLocationUpdates();
            }
        }
    }


    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.logError("Location-onProviderEnabled");
            // Refreshes lastLocation from the newly enabled provider, but keeps the old fix when
            // that provider has no cached one.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                LocationUtils.lastLocation = location;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            LocationUtils.lastLocation = null;
        }

        @Override
        public void onLocationChanged(Location location) {
            LogUtils.logError("Location-onLocationChanged");

            // Null fixes are skipped so an earlier valid location is not lost.
            if (location != null) {
                LocationUtils.lastLocation = location;
            }
        }
    };
}
