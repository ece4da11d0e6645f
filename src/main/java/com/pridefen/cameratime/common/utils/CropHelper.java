/*
 * Passes a crop request to CropUtilsActivity and keeps the caller's callback in a process-wide
 * singleton, so the activity can report back through notifyCropped or notifyCancelled. Both start
 * methods store the callback before launching, with extras isCamera and scale, the ratio text such
 * as "16:9". Only one callback is held, so a second start replaces the first, and notifying leaves
 * it in place.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.pridefen.cameratime.community.activity.CropUtilsActivity;

public class CropHelper {

    private static CropHelper instance = null;

    private CropCallback callback;

    private CropHelper() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer one from creating two instances.
     */
    public static CropHelper getInstance() {
        if (instance == null) {
            synchronized (CropHelper.class) {
                if (instance == null)
                    instance = new CropHelper();
            }
        }
        return instance;
    }

    public static void startCameraCrop(Activity activity, CropScale scale, CropCallback callback) {
        getInstance().callback = callback;
        Intent intent = new Intent(activity, CropUtilsActivity.class);
        intent.putExtra("isCamera", true);
        intent.putExtra("scale", scale.getRatio());
        activity.startActivity(intent);
    }

    public static void startGalleryCrop(Activity activity, CropScale scale, CropCallback callback) {
        getInstance().callback = callback;
        Intent intent = new Intent(activity, CropUtilsActivity.class);
        intent.putExtra("isCamera", false);
        intent.putExtra("scale", scale.getRatio());
        activity.startActivity(intent);
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback set, the result path is dropped without notice.
     */
    public void notifyCropped(String resultPath) {
        if (callback != null)
            callback.onCropped(resultPath);
    }

    public void notifyCancelled() {
        if (callback != null)
            callback.onCancel();
    }

    public enum CropScale {
        crop_16_9("16:9"),
        crop_1_1("1:1");

        private String ratio;

        CropScale(String ratio) {
            this.ratio = ratio;
        }

        public String getRatio() {
            return ratio;
        }
    }

    public interface CropCallback {
        void onCancel();

        void onCropped(String imagePath);
    }
}
