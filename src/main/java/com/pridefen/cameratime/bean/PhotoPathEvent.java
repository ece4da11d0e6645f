/*
 * Carries a list of path strings with a separate count; the constructor stores both as given.
 */
package com.pridefen.cameratime.bean;

import java.util.List;

public class PhotoPathEvent {

    public List<String> list;
    public int count;

    public PhotoPathEvent(List<String> list, int count) {
        this.list = list;
        this.count = count;
    }
}
