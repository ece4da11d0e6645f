/*
 * Pairs an int event code with optional typed data; both constructors set the code, so the -1
 * initializer never survives construction.
 */
package com.pridefen.cameratime.bean;

public class EventCenter<T> {
    private int eventCode = -1;
    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
