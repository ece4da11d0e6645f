/*
 * Callback interface that hands a ZOWarningResponseInfo object to its listener.
 */
package com.pridefen.cameratime.gcs.ui.callback;

import com.pridefen.cameratime.gcs.ui.bean.ZOWarningResponseInfo;

/**
 * callback for ZOWarningResponseInfo
 */
public interface WarningListener {
    void onWarning(ZOWarningResponseInfo warning);
}
