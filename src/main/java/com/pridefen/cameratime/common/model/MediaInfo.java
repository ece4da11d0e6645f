package com.pridefen.cameratime.common.model;

/**
 * One stored flight record. CommunityManager.saveRecord fills path, x (time used), y (distance),
 * width (pseudo distance), height (altitude), timestamp, type and index (drone type: 11 or 14);
 * FlightDataJson sends them under its own key names.
 */
public class MediaInfo {

    public String path;
    public float x;
    public float y;
    public float width;
    public float height;
    public long timestamp;
    public int type;
    public int index;

    @Override
    public String toString() {
        return "MediaInfo{" +
                "path='" + path + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", timestamp=" + timestamp +
                ", type=" + type +
                ", index=" + index +
                '}';
    }
}
