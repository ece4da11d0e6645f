/*
 * Converts dp to pixels using a density cached on first call; density 2.75 and 10 dp give 28.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;

public class DensityUtils {

    private static float density = 0;

    public static int dpToPx(Context context, float dp) {
        if (density == 0)
            density = context.getResources().getDisplayMetrics().density;
        return (int)(density * dp + 0.5f);
    }
}
