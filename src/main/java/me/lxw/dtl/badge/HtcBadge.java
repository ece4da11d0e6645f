/*
 * Badge for the com.htc.launcher process, matched ignoring case; that name is also its map key.
 */
package me.lxw.dtl.badge;

public class HtcBadge extends LauncherBadge {
    public static boolean isHtcLauncher(String packageName){
        return "com.htc.launcher".equalsIgnoreCase(packageName);
    }
    @Override
    public String getPackageName() {
        return "com.htc.launcher";
    }

}
