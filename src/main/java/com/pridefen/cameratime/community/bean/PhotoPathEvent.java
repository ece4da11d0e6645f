/*
 * Event carrying a list of path strings and a count that is stored separately rather than taken
 * from the list's size.
 */
package com.pridefen.cameratime.community.bean;

import java.util.List;

public class PhotoPathEvent {

    public List<String> list;
    public int count;

    public PhotoPathEvent(List<String> list, int count) {
        this.list = list;
        this.count = count;
    }
}
