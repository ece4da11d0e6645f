/*
 * Box corners (x0,y0) and (x1,y1), plus the id of the face the box belongs to.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class ZOOverlayData {
    public int x0;
    public int y0;
    public int x1;
    public int y1;
    public int faceId;
}
