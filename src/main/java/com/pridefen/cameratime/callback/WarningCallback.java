package com.pridefen.cameratime.callback;

import com.pridefen.cameratime.gcs.ui.bean.ZOWarningResponseInfo;

/**
 * Receives the warning text and background decided for the drone's current warning state.
 */
public interface WarningCallback {

    void onWarningResponse(ZOWarningResponseInfo responseInfo);
}
