package com.pridefen.cameratime;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric InetAddresses.isNumericAddress answers true for host names too ("localhost"),
 * which sends the Aliyun OSS SDK down its IP-endpoint path; on a phone only literal addresses are
 * numeric. This shadow answers as the phone does (robolectric.properties installs it).
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
