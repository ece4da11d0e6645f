/*
 * Holds two mutable static int fields as global state that any class can read or write; both start
 * at zero.
 */
package com.pridefen.cameratime.gcs.engine.flight;

public class FlightConstants {
    public static int flightStateA;
    public static int flightStateB;

}
