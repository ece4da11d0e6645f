/*
 * Carries a type, a file path and a position together in one object, all set by the constructor.
 */
package com.pridefen.cameratime.bean;

public class MediaEvent {

    public MediaEvent(String type, String path, int position) {
        this.type = type;
        this.path = path;
        this.position = position;
    }

    public String type;
    public String path;
    public int position;
}
