/*
 * Event carrying a type string, a file path and a list position, all set by its one constructor
 * and left public.
 */
package com.pridefen.cameratime.community.bean;

public class MediaEvent {

    public String type;
    public String path;
    public int position;

    public MediaEvent(String type, String path, int position) {
        this.type = type;
        this.path = path;
        this.position = position;
    }
}
