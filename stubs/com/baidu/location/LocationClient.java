/*
 * Stand-in for the unserved Baidu location SDK (com.baidu.location): only the members this app
 * calls, under the decompiler's short names the app uses. There is no location service behind
 * it: it keeps its listeners and options and stays silent (no fix is ever reported).
 *   a(e_2) set options, b(b_2) register listener, b() start, c() stop, c(b_2) unregister listener.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<b_2> listeners = new ArrayList<b_2>();
    private e_2 option;
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the location options. */
    public void a(e_2 option) {
        this.option = option;
    }

    /** Registers a listener. */
    public void b(b_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Starts locating: nothing will be reported. */
    public void b() {
        started = true;
    }

    /** Stops locating. */
    public void c() {
        started = false;
    }

    /** Unregisters a listener. */
    public void c(b_2 listener) {
        listeners.remove(listener);
    }
}
