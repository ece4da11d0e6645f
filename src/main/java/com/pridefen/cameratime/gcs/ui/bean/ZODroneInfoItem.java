/*
 * Holds resource ids for an icon, name, state and dialog title and content, plus an enabled flag
 * and two strings.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class ZODroneInfoItem {

    public int iconRes;
    public int nameRes;
    public int stateRes;
    public int dialogTitleRes;
    public int dialogContentRes;
    public boolean isEnable;
    public String stateStr;
    public String button;

}
