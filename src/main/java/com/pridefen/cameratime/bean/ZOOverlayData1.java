/*
 * Groups a list of face boxes with a current id and a tracking flag.
 */
package com.pridefen.cameratime.bean;

import java.util.ArrayList;

public class ZOOverlayData1 {
    public int currentId;
    public ArrayList<ZOOverlayData> faceData;
    public int faceTrackFlag;
}
