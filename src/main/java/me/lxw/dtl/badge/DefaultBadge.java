/*
 * Fallback badge for processes that match no launcher check, stored under the key OtherBadge.
 */
package me.lxw.dtl.badge;

public class DefaultBadge extends LauncherBadge {
    @Override
    public String getPackageName() {
        return "OtherBadge";
    }

}
