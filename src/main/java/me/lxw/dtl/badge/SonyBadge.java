/*
 * Badge for the com.sonyericsson.home process, matched ignoring case; that name is its map key.
 */
package me.lxw.dtl.badge;

public class SonyBadge extends LauncherBadge {
    public static boolean isSonyLauncher(String packageName){
        return "com.sonyericsson.home".equalsIgnoreCase(packageName);
    }
    @Override
    public String getPackageName() {
        return "com.sonyericsson.home";
    }

}
