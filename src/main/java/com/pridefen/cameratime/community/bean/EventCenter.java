/*
 * Generic event carrying an integer code and an optional payload, both fixed at construction and
 * read-only afterwards.
 */
package com.pridefen.cameratime.community.bean;

public class EventCenter<T> {

    public EventCenter(int eventCode , T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    /**
     * Leaves data null for events that need only a code.
     */
    public EventCenter(int eventCode) {
        this(eventCode , null);
    }

    /** Event type */
    private int eventCode = -1;
    private T data;


    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
