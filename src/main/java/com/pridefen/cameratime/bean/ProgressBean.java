/*
 * A mutable holder for progress: bytes done so far, total bytes and an int tag, each with a getter
 * and setter.
 */
package com.pridefen.cameratime.bean;

public class ProgressBean {

    /**
     * Because these are int fields, both byte counts are capped at Integer.MAX_VALUE.
     */
    private int soFarBytes;
    private int totalBytes;
    private int tag;

    public ProgressBean() {
        super();
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public int getTag() {
        return tag;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }
}
