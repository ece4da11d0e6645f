/*
 * Contract for curves that map elapsed time within a duration to an interpolated value.
 */
package com.pridefen.photoedit.view.imagezoom.easing;

public interface Easing {
    public double easeOut(double time, double start, double end, double max);
    public double easeInOut(double time, double start, double end, double max);
}
