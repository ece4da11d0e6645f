/*
 * Mutable warning display state; clear resets every field to its default so one object can be
 * reused.
 */
package com.pridefen.cameratime.bean.camera;

public class ZOWarningResponseInfo {
    public String strWarning;
    public boolean vibrate;
    public int bgRes;
    public boolean lowBattary;
    public boolean isWarning;

    public void clear() {
        strWarning = null;
        vibrate = false;
        bgRes = 0;
        lowBattary = false;
        isWarning = false;
    }
}
