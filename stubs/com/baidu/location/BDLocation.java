/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls, under the decompiler's short names: d() latitude, e() longitude, n() and o() the two
 * address parts, m() a description. The stand-in client fills it from the phone's fix and, when
 * the phone's Geocoder has one, its address (locality, then sub-locality or street; the feature
 * name as the description).
 */
package com.baidu.location;

import android.location.Address;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addressPart1;
    private String addressPart2;
    private String description;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (address != null) {
            addressPart1 = address.getLocality();
            addressPart2 = address.getSubLocality() != null ? address.getSubLocality() : address.getThoroughfare();
            description = address.getFeatureName();
        }
    }

    public double d() {
        return latitude;
    }

    public double e() {
        return longitude;
    }

    public String m() {
        return description;
    }

    public String n() {
        return addressPart2;
    }

    public String o() {
        return addressPart1;
    }
}
