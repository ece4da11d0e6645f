package com.pridefen.common.ui.swipelayout.util;

/**
 * Settings of the swipe adapters.
 */
public class Attributes {

    /**
     * Single: opening one row closes the others. Multiple: any number of rows stay open.
     */
    public enum Mode {
        Single, Multiple
    }
}
