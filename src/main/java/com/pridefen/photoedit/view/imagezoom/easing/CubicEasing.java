/*
 * Cubic easing where end is the change added to start. At half of max, easeOut gives start + 0.875
 * × end and easeInOut gives start + end / 2.
 */
package com.pridefen.photoedit.view.imagezoom.easing;

public class CubicEasing implements Easing {
    public CubicEasing() {
    }

    @Override
    public double easeOut(double time, double start, double end, double max) {
        return end * ((time = time / max - 1) * time * time + 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double max) {
        if ((time /= max / 2) < 1) {
            return end / 2 * time * time * time + start;
        }
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }
}
