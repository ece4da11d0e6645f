/*
 * Matches com.sec.android.app.launcher or com.sec.android.app.twlauncher, ignoring case. Both
 * report the first name, so they share one map entry.
 */
package me.lxw.dtl.badge;

public class SamsungBadge extends LauncherBadge {
    public static boolean isSamsungLauncher(String packageName){
        return "com.sec.android.app.launcher".equalsIgnoreCase(packageName) || "com.sec.android.app.twlauncher".equalsIgnoreCase(packageName);
    }
    @Override
    public String getPackageName() {
        return "com.sec.android.app.launcher";
    }
}
