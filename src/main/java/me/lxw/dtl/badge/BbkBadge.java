/*
 * Badge for the com.bbk.launcher2 process, matched ignoring case; that name is also its map key.
 */
package me.lxw.dtl.badge;

public class BbkBadge extends LauncherBadge {
    public static boolean isBbkLauncher(String packageName){
        return "com.bbk.launcher2".equalsIgnoreCase(packageName);
    }
    @Override
    public String getPackageName() {
        return "com.bbk.launcher2";
    }

}
