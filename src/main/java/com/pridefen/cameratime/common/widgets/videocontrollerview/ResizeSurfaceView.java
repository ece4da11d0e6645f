/*
 * Resizes the surface's layout params so a video of the given pixel size fits inside a box while
 * keeping its aspect ratio, then makes the surface visible. In portrait the box is the caller's
 * vwidth by vheight; in landscape it is the whole display. fitToVideoSize does nothing unless both
 * video dimensions are positive.
 */
package com.pridefen.cameratime.common.widgets.videocontrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView{
    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public void fitToVideoSize(int vwidth, int vheight, int videoWidth, int videoHeight){
        if (videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int deviceW = metrics.widthPixels;
            int deviceH = metrics.heightPixels;
            // The density is multiplied by zero, so bottomHeight is always 0 and the landscape
            // branches use the full display height.
            int bottomHeight = (int) (getContext().getResources().getDisplayMetrics().density * 0F);
            float percent;
            // percent is width over height in portrait but height over width in landscape, so the
            // later divisions and multiplications read differently per branch. For a 1920x1080
            // video it is about 1.78 in portrait and 0.5625 in landscape.
            if (deviceW < deviceH) {
                percent = (float) videoWidth / videoHeight;
            } else {
                percent = (float) videoHeight / videoWidth;
            }
            if (deviceW < deviceH) { // 未旋转状态
                if (videoWidth > videoHeight) {
                    // Example: with vwidth 1080, vheight 1920 and a 1920x1080 video, 1080 / 1.78 ≈
                    // 607 is not above 1920. The width therefore fills 1080 and the height becomes
                    // 607.
                    if (vwidth / percent > vheight) {
                        layoutParams.height = vheight;
                        layoutParams.width = (int) (vheight * percent);
                    } else {
                        layoutParams.height = (int) (vwidth / percent);
                        layoutParams.width = vwidth;
                    }
                } else if (videoWidth <= videoHeight) {
                    if (vheight * percent > vwidth) {
                        layoutParams.height = (int) (vwidth / percent);
                        layoutParams.width = vwidth;
                    } else {
                        layoutParams.height = vheight;
                        layoutParams.width = (int) (vheight * percent);
                    }
                }
            } else if (deviceW > deviceH) { // 旋转状态
                // Example: on a 1920x1080 landscape display with a 1920x1080 video, 1920 * 0.5625
                // = 1080 is not above 1080, so the surface takes 1920x1080.
                if (videoWidth > videoHeight) {
                    // Fill the width unless the resulting height would exceed the screen height,
                    // then fit to height instead.
                    if (deviceW * percent > deviceH - bottomHeight) {
                        layoutParams.height = deviceH - bottomHeight;
                        layoutParams.width = (int) ((deviceH - bottomHeight) / percent);
                    } else {
                        layoutParams.height = (int) (deviceW * percent);
                        layoutParams.width = deviceW;
                    }
                } else if (videoWidth < videoHeight) {
                    // Portrait-shaped videos in landscape always take the full height, and the
                    // width is that height divided by percent.
                    layoutParams.width = (int) ((deviceH - bottomHeight) / percent);
                    layoutParams.height = deviceH - bottomHeight;
                } else {
                    layoutParams.height = deviceH - bottomHeight;
                    layoutParams.width = layoutParams.height;
                }
            }
            // If the display is exactly square, neither orientation branch runs and the existing
            // params are reapplied unchanged.
            setLayoutParams(layoutParams);
            setVisibility(View.VISIBLE);
        }
    }
}
