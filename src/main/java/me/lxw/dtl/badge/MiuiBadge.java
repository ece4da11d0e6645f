/*
 * Badge for the com.miui.home process, matched ignoring case; that name is its map key.
 */
package me.lxw.dtl.badge;

public class MiuiBadge extends LauncherBadge {
    public static boolean isMiuiLauncher(String packageName){
        return "com.miui.home".equalsIgnoreCase(packageName);
    }
    @Override
    public String getPackageName() {
        return "com.miui.home";
    }
}
