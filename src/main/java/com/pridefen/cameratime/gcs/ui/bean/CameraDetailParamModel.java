/*
 * Creates one shared holder of five byte camera detail settings on first use. Every getInstance
 * caller reads and writes the same fields.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class CameraDetailParamModel {
    public byte EV;
    public byte AWB;
    public byte ISO;
    public byte delayTimes;
    public byte photonums;

    private static CameraDetailParamModel instance;

    public static CameraDetailParamModel getInstance() {
        if (instance == null) {
            synchronized (CameraDetailParamModel.class) {
                if (instance == null)
                    instance = new CameraDetailParamModel();
            }
        }
        return instance;
    }
}
