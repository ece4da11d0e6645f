/*
 * Groups a list of face boxes with a tracking flag and a current id. The list is null until
 * assigned.
 */
package com.pridefen.cameratime.gcs.ui.bean;

import java.util.ArrayList;

public class ZOOverlayData1 {
    public ArrayList<ZOOverlayData> faceData;
    public int faceTrackFlag;
    public int currentId;
}
