/*
 * Target box for one frame, with the frame id, a target flag and a lost state.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import android.graphics.Rect;

public class ZDOverlayData2 {
    public int frameId;
    public Rect rect;
    public int targetFlag;
    public boolean lost;
}
