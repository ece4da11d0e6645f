/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls, under the decompiler's short names the app uses. There is no Baidu service behind it: it
 * reports what the phone's own location provider says (Android's LocationManager: the newest
 * last-known fix of the enabled providers at start, then each update, every scan span), with the
 * address from the phone's Geocoder when it has one. Coordinates are the provider's (WGS84); no
 * conversion to Baidu's own system is made. Without a fix it stays silent until one comes.
 * Results are delivered on the main thread, as the SDK does.
 *   a(e_2) set options, b(b_2) register listener, b() start, c() stop, c(b_2) unregister listener.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static Geocoder geocoder;

    private final Context context;
    private final List<b_2> listeners = new ArrayList<b_2>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private e_2 option;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The phone's geocoder the stand-in asks for addresses (one for the app). */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    /** Sets the location options. */
    public void a(e_2 option) {
        this.option = option;
    }

    /** Registers a listener. */
    public void b(b_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts locating: the newest known fix now (if any), then the provider's updates. */
    public void b() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
            long span = option != null ? Math.max(option.scanSpan(), 1000) : 1000;
            manager.requestLocationUpdates(provider, span, 0, updates, Looper.getMainLooper());
        }
        if (newest != null) {
            final Location fix = newest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(fix);
                }
            });
        }
    }

    /** Stops locating. */
    public void c() {
        if (started) {
            started = false;
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        }
    }

    /** Unregisters a listener. */
    public void c(b_2 listener) {
        listeners.remove(listener);
    }

    private void report(Location fix) {
        if (!started) {
            return;
        }
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0);
            }
        } catch (Exception e) {
            // no address: the coordinates alone are reported
        }
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
        for (b_2 listener : new ArrayList<b_2>(listeners)) {
            listener.a(location);
        }
    }
}
