/*
 * Tracks whether a camera is reachable over wifi and routes the process's traffic to wifi or
 * cellular. probeCamera binds the process to wifi, starts probeTask on the shared TaskExecutor and
 * blocks up to 150 ms on lock. Meanwhile the task sets deviceOnline from an HTTP reply and
 * notifies. requestNetworkRoute uses that result to request a wifi or cellular network, and the
 * request's callback makes that network the process default. Each callback field holds one
 * registration, and a newer request unregisters the older one.
 */
package com.pridefen.utility.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.pridefen.cameratime.common.config2.CameraState;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Monitor that the prober waits on and probeTask notifies once it has a result.
     */
    static final Object lock = new Object();
    /**
     * Sets deviceOnline true only when the camera URL answers HTTP 200 with a JSON body that has a
     * result key; any exception sets it false.
     */
    static Runnable probeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The pause gives waitForProbe time to enter lock.wait. A notify sent before the
                // wait starts is lost, and the caller then waits out its timeout.
                Thread.sleep(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) new URL(CameraState.deletePhotoUrl + "-1.jpg").openConnection();
                conn.connect();
                // A non-200 reply neither changes deviceOnline nor notifies, so the waiter ends at
                // its 150 ms timeout.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                    StringBuilder response = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        response.append(line).append("\n");
                    }
                    try {
                        // Lowercasing the whole body makes the key check case-insensitive, so a
                        // reply such as {"Result":0} counts as online.
                        String content = response.toString().toLowerCase();
                        JSONObject json = new JSONObject(content);
                        deviceOnline = json.has("result");
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceOnline = false;
                    }
                    synchronized (lock) {
                        lock.notify();
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                // Connection, I/O and URL errors all count as unreachable and still wake the
                // waiter.
                deviceOnline = false;
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    };

    private static void waitForProbe() {
        TaskExecutor.getInstance().execute(probeTask);
        synchronized (lock) {
            try {
                // Waits at most 150 ms. A probe that finishes later updates deviceOnline only
                // after the caller has already read it.
                lock.wait(150);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // true on Android 5.0 (API 21) or later.
    public static boolean isLollipopOrLater() {
        boolean ret = false;
            ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return ret;
    }

    // callback of network changes.
    public static synchronized void onNetworkChanged(Context context, NetworkInfo wifiInfo){
       // Forces a fresh camera probe; wifiInfo is not used.
       requestNetworkRoute(context, false, true);
    }

    // request default network.
    public static void routeToPreferredNetwork(Context context){
        try {
            // Reuses a cached positive probe instead of probing again.
            requestNetworkRoute(context, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request wifi network
    public static void routeToWifi(Context context) {
        try {
            // With no wifi network present this still requests cellular, because choosing wifi
            // also needs hasWifiNetwork.
            requestNetworkRoute(context, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // brave attempt to check if drone camera is reachable
    public static boolean isCameraReachable(Context context) {
       return probeCamera(context, false);
    }

    /**
     * Result of the last probe, shared by probeCamera and probeTask. probeCamera clears it before
     * each new probe, so a late or missing reply reads as false.
     */
    private static boolean deviceOnline = false;

    /**
     * Class-level synchronization lets only one caller probe at a time; onNetworkChanged shares
     * the same monitor.
     */
    private synchronized static boolean probeCamera(Context context, boolean forceNewAttempt) {
        boolean ret = true;
        if(!NetworkUtils.hasWifiNetwork(context)){
            ret = deviceOnline = false;
        } else if(forceNewAttempt || !deviceOnline){
            deviceOnline = false;
            requestWifiNetwork(context);
            waitForProbe();
            ret = deviceOnline;
        }
        return ret;
    }

    // check if network is available.
    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;

        // When the camera is reachable, the answer depends on a cellular network also being
        // present. Otherwise the active network's connected state is used, and a null network
        // gives false.
        if (isLollipopOrLater() && isCameraReachable(context)) {
            ret = isMobileNetworkAvailable(context);
        } else {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            ret = networkInfo != null ? networkInfo.isConnected() : false;
        }

        return ret;
    }

    // check if mobile network is available.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isMobileNetworkAvailable(Context context){
        boolean ret = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (isLollipopOrLater() && isCameraReachable(context)) {
            Network[] networks = connManager.getAllNetworks();
            // At least two networks must exist; a single network, even a mobile one, gives false.
            if(networks != null && networks.length > 1){
                for(Network network : networks){
                    NetworkInfo netInfo = connManager.getNetworkInfo(network);
                    if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Outstanding requests, one per field. The wifiCallback and routeCallback registrations can
     * both be live, and whichever onAvailable runs last sets the process default.
     */
    private static ConnectivityManager.NetworkCallback wifiCallback;
    private static ConnectivityManager.NetworkCallback routeCallback;

     // Default wifi network
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder res = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            res.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Binds every socket of the process to this network, not only the probe's.
                    connectivityManager.setProcessDefaultNetwork(network);
                }
            };
            // Unregistering the earlier request first keeps at most one wifi request alive.
            if (wifiCallback != null) {
                connectivityManager.unregisterNetworkCallback(wifiCallback);
                wifiCallback = null;
            }
            connectivityManager.requestNetwork(res.build(), callback);
            wifiCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Routes the process traffic over wifi when forced or when the camera is not reachable
    // over an existing wifi network, otherwise over cellular.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void requestNetworkRoute(Context context, boolean forced, boolean forceNewAttempt) {
        try {
            if (isLollipopOrLater()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // When forced is true, short-circuiting skips probeCamera. Example: forced false
                // with a reachable camera gives false, so cellular is requested; forced true with
                // a wifi network present gives true.
                boolean requestWifi = !(!forced && probeCamera(context, forceNewAttempt)) && hasWifiNetwork(context);

                NetworkRequest.Builder res = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                if (requestWifi) {
                    res.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                } else {
                    res.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                }

                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        connectivityManager.setProcessDefaultNetwork(network);
                    }
                };
                // Each call replaces the previously registered callback.
                if (routeCallback != null) {
                    connectivityManager.unregisterNetworkCallback(routeCallback);
                    routeCallback = null;
                }
                connectivityManager.requestNetwork(res.build(), callback);
                routeCallback = callback;
            }
        } catch (Exception e) {
        }
    }

    // check if wifi is accessible or not.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasWifiNetwork(Context context) {
        boolean ret = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Before API 21 getAllNetworks is unavailable, so the result stays false.
        if (isLollipopOrLater()) {
            Network[] networks = manager.getAllNetworks();
            for (Network n : networks) {
                NetworkInfo info = manager.getNetworkInfo(n);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    ret = true;
                }
            }
        }

        return ret;
    }
}
