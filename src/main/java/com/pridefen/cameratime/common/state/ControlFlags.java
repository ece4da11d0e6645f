package com.pridefen.cameratime.common.state;

/**
 * Shared touch state of the rockers: 1 while a rocker is held, 0 after release or reset.
 */
public class ControlFlags {
    public static int flag = 0;
}
