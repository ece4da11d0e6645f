/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls, under the decompiler's short names: d() latitude, e() longitude, n() and o() the two
 * address parts, m() a description. The stand-in client never delivers one.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String addressPart1;
    private String addressPart2;
    private String description;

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
