/*
 * Converts dp to pixels and reads screen size from a fresh DisplayMetrics on each call, so nothing
 * is cached. Width and height come from getMetrics on the default display; getRealScreenHeight
 * calls getRealMetrics through reflection and returns 0 when that lookup or call fails, so callers
 * should treat 0 as unknown.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPx(Context context, int dipValue) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dipValue times density,
        // truncated by the cast: density 2.75 and 5 dip give 13.75, returned as 13.
        return (int) TypedValue.applyDimension(1, dipValue, context.getResources().getDisplayMetrics());

    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public static int getRealScreenHeight(Application app) {
        int heightPixels = 0;
        Display display = ((WindowManager) app.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            heightPixels = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heightPixels;

    }


}
