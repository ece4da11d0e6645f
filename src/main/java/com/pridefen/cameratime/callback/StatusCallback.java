package com.pridefen.cameratime.callback;

/**
 * Result of a flight status request: the result code and its message.
 */
public interface StatusCallback {

    void onStatus(int resultCode, String resultMessage);
}
