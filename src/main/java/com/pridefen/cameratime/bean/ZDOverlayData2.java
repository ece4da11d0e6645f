/*
 * Holds one overlay rectangle together with its frame id, a target flag and a lost flag.
 */
package com.pridefen.cameratime.bean;

import android.graphics.Rect;

public class ZDOverlayData2 {

    public Rect rect;

    public int frameId;

    public int targetFlag;

    public boolean lost;
}
