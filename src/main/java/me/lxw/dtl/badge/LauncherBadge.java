/*
 * Subclasses return the package name that BadgeManager uses as each badge's map key.
 */
package me.lxw.dtl.badge;

/**
 * 各桌面启动器的badge规则基类
 */
public abstract class LauncherBadge {
    public static String splashPackage="me.lxw.dtl.splash";//开屏包名
    public abstract String getPackageName();

}
