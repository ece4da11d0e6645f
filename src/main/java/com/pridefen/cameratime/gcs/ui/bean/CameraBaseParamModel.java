/*
 * Creates one shared holder of four byte camera settings on first use. Every caller reads and
 * writes the same fields through getInstance.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class CameraBaseParamModel {

    public byte photoModel;
    public byte photoQuality;
    public byte video;
    public byte FPV;

    private static CameraBaseParamModel instance;

    public static CameraBaseParamModel getInstance() {
        if (instance == null) {
            // The inner null test, done under the class lock, stops two racing first callers from
            // each creating an instance.
            synchronized (CameraBaseParamModel.class) {
                if (instance == null)
                    instance = new CameraBaseParamModel();
            }
        }
        return instance;
    }


}
