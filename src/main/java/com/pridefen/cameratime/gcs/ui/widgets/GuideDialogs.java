/*
 * Shows three full-screen guide images one after another, each in its own non-cancelable dialog
 * built from the same layout. All three dialogs are created up front, but only the first image is
 * loaded and shown at once. Each later image is loaded by Glide only when the previous one is
 * touched, and that dialog is dismissed. Touching the last image closes it and posts an
 * EventCenter event on the default EventBus.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 依次显示三张全屏引导图片的对话框
 */
public class GuideDialogs {

    private static Vector<View> views = new Vector<View>();

    private static int dialogCount = 0;

    public static void showGuide(final Context context, final int image1, final int image2, final int image3) {

        final Dialog d1 = new Dialog(context, R.style.my_dialog);
        // Because none of the dialogs can be cancelled, the back key cannot skip the guide; the
        // touch chain is the only way out.
        d1.setCancelable(false);
        final Dialog d2 = new Dialog(context, R.style.my_dialog);
        d2.setCancelable(false);
        final Dialog d3 = new Dialog(context, R.style.my_dialog);
        d3.setCancelable(false);
        d1.setContentView(R.layout.dialog_guide_full);
        d2.setContentView(R.layout.dialog_guide_full);
        d3.setContentView(R.layout.dialog_guide_full);
        final ImageView firstImageView = (ImageView) d1.findViewById(R.id.full_image);
        final ImageView secondImageView = (ImageView) d2.findViewById(R.id.full_image);
        final ImageView thirdImageView = (ImageView) d3.findViewById(R.id.full_image);

        // Memory and disk caching are both turned off, so Glide does not keep the guide bitmaps in
        // its caches afterwards.
        Glide.with(context).load(image1).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(firstImageView);
        d1.show();
        firstImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isInside accepts every point, so any touch event on the image advances the
                // guide.
                if (isInside(event.getX(), event.getY())) {
                    Glide.with(context).load(image2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(secondImageView);
                    // The next dialog is shown before the current one is dismissed, so no gap
                    // opens between two guide screens.
                    d2.show();
                    d1.dismiss();
                }
                // Returning false leaves the touch event unconsumed by this listener.
                return false;
            }
        });

        secondImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isInside(event.getX(), event.getY())) {
                    Glide.with(context).load(image3).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(thirdImageView);
                    d3.show();
                    d2.dismiss();
                }
                return false;
            }
        });

        thirdImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isInside(event.getX(), event.getY())) {
                    d3.dismiss();
                    firstImageView.destroyDrawingCache();
                    secondImageView.destroyDrawingCache();
                    thirdImageView.destroyDrawingCache();
                    // Posts code 131 with the value true; what it triggers is decided by whatever
                    // subscribes to EventCenter.
                    EventBus.getDefault().post(new EventCenter<>(131, true));
                }
                return false;
            }
        });

    }

    // 任意位置的触摸都视为有效
    public static boolean isInside(float x, float y) {
        return true;
    }
}
