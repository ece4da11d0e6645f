package com.pridefen.cameratime.callback;

import android.view.View;

/**
 * Item event from a list row: the event code, the view that was touched and the row's data.
 * Adapters fire it with onEvent; screens handle it in onItemEvent.
 */
public interface EventCallback<T> {

    void onItemEvent(int eventType, View view, T data);

    /**
     * Delivers the event to onItemEvent.
     */
    default void onEvent(int eventType, View view, T data) {
        onItemEvent(eventType, view, data);
    }
}
