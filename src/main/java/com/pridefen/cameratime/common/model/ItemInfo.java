package com.pridefen.cameratime.common.model;

/**
 * One row of the flight index: key is the user (phone or "default"), value the flight id (drone
 * MAC or "default"). start is the id of the flight's sensor record and end the id of a flight
 * record (MediaInfo); -1 means none.
 */
public class ItemInfo {

    public String key;
    public String value;
    public int start = -1;
    public int end = -1;

    @Override
    public String toString() {
        return "ItemInfo{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
