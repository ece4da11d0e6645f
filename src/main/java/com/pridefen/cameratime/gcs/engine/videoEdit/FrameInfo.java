/*
 * Describes one preview thumbnail: its video timestamp in milliseconds, the JPEG path it is
 * written to, its index in the presenter's frame list, and flags for whether it has been extracted
 * and reported.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

/**
 * 帧预览图信息
 */
public class FrameInfo implements Comparable {
    private long timeMs;
    private String imagePath;
    private boolean loaded;
    private int index;
    private boolean consumed;

    @Override
    public int compareTo(Object o) {
        return compareWith((FrameInfo) o);
    }

    public long getTime() {
        return timeMs;
    }

    public void setTime(long timeMs) {
        this.timeMs = timeMs;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Orders frames by timestamp, earliest first, which is the order the presenter's
     * PriorityBlockingQueue hands them out.
     */
    public int compareWith(FrameInfo f2) {
        return (int) (this.timeMs - f2.timeMs);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
