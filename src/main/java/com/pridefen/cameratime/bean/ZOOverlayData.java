/*
 * Plain holder for one face box: an id and the x0, x1, y0 and y1 coordinates.
 */
package com.pridefen.cameratime.bean;

public class ZOOverlayData {
    public int faceId;
    public int x0;
    public int x1;
    public int y0;
    public int y1;
}
