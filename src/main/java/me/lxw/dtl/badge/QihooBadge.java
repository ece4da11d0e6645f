/*
 * Badge for com.qihoo360.launcher. It also matches the android.process.acore process when that
 * package is installed.
 */
package me.lxw.dtl.badge;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public class QihooBadge extends LauncherBadge {
    public static boolean isQihooLauncher(String packageName){
        return "com.qihoo360.launcher".equalsIgnoreCase(packageName) || ("android.process.acore".equalsIgnoreCase(packageName)&& isPackageInstalled("com.qihoo360.launcher"));
    }
    public static boolean isPackageInstalled(String packageName){
        // A null or empty name reports false. Otherwise BadgeManager.init must already have set
        // BadgeManager.appContext.
        if(!TextUtils.isEmpty(packageName)){
            PackageManager pm=BadgeManager.appContext.getPackageManager();
            try{
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES );
                return true;
            }catch (PackageManager.NameNotFoundException e){
                return false;
            }
        }
        return false;
    }
    @Override
    public String getPackageName() {
        return "com.qihoo360.launcher";
    }

}
