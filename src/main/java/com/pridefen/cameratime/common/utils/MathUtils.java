package com.pridefen.cameratime.common.utils;

import java.math.BigDecimal;

public class MathUtils {
    public static int counterA = 0;
    public static int counterB = 0;
    public static int counterC = 0;
    public static int counterD = 0;
    public static int counterE = 0;
    public static int counterF = 0;

    /**
     * Packs five flags into the low 5 bits, b1 highest: (1,0,1,0,1) gives 0b10101 = 21. Each input
     * is assumed to be 0 or 1.
     */
    public static byte packBits5(int b1, int b2, int b3, int b4, int b5) {
        return (byte) ((byte) b5 + (byte) (b4 << 1) + (byte) (b3 << 2) + (byte) (b2 << 3) + (byte) (b1 << 4));
    }

    public static byte packBits4(int b1, int b2, int b3, int b4) {
        return (byte) ((byte) b4 + (byte) (b3 << 1) + (byte) (b2 << 2) + (byte) (b1 << 3));
    }

    /**
     * Flat-earth estimate using 111199 m per degree, with longitude scaled by cos(lat2), rounded
     * to 0.1 m. Only suited to short distances.
     */
    public static float distanceMeters(float lat1, float lng1, float lat2, float lng2) {
        return roundFloat((float) Math.sqrt((float) (Math.pow((lat1 - lat2) * 111199, 2) + Math.pow((lng1 - lng2) * 111199 * Math.cos(lat2 * Math.PI / 180), 2))), 1);
    }

    public static float roundFloat(float number, int n) {
        // new BigDecimal(float) keeps binary error, so 2.675f can round to 2.67.
        BigDecimal b = new BigDecimal(number);
        float result = b.setScale(n, BigDecimal.ROUND_HALF_UP).floatValue();
        return result;
    }
}
