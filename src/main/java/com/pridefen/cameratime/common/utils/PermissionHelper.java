package com.pridefen.cameratime.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PermissionHelper{
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
    private ArrayList<String> deniedPermissions;


    private PermissionHelper() {
    }

    private static volatile PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first denied permission is requested per call; onGranted runs only if none are
     * denied or the API level is below 23.
     */
    public void requestPermissions(Activity activity , PermissionCallback callback){
        SoftReference<Activity> softReference = new SoftReference<Activity>(activity);
        SoftReference<PermissionCallback> callbackRef = new SoftReference<PermissionCallback>(callback);
        if(softReference.get() == null || callbackRef.get() == null)return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * 第 1 步: 检查是否有相应的权限
             */
            ArrayList<String> deniedPermission = new ArrayList<>();
            for (String permission : permissions){
                boolean granted = isPermissionDenied(softReference.get(), permission);
                if (granted){
                    deniedPermission.add(permission);
                }
            }
            String[] requestPermissions;
            // 只有允许一个权限申请
            if (deniedPermission.size() > 0){
                // Replaced on each request that finds a denial; it stays from an earlier call when
                // everything is granted.
                deniedPermissions = new ArrayList<>();
                deniedPermissions.add(deniedPermission.get(0));
                requestPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                launchPermissionRequest(softReference.get(), requestPermissions);
            }else{
                callbackRef.get().onGranted();
            }
        }else{
            callbackRef.get().onGranted();
        }
        if (softReference != null)softReference.clear();
        if (callbackRef != null)callbackRef.clear();
    }

    public interface PermissionCallback{
        void onGranted();
    }

    public ArrayList<String> getDeniedPermissions(){
        return this.deniedPermissions;
    }

    public boolean isPermissionDenied(Activity activity ,String permissionName) {
        return ActivityCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 发起权限申请
     */
    private void launchPermissionRequest(Activity activity , String[] permissions) {
        // The Activity's onRequestPermissionsResult must check for this code 10086.
        int REQUEST_CODE_PERMISSION = 10086;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
    }
}
