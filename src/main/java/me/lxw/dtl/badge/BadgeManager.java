/*
 * Finds which home launchers are among the running processes and keeps one badge object per
 * launcher, keyed by package name. init fills the shared map once, and the badge classes' static
 * matchers pick each type. QihooBadge reads the context saved here.
 */
package me.lxw.dtl.badge;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeManager {
    static Map<String, LauncherBadge> badgeMap=new HashMap<>();
    static Context appContext;
    
    public static void init(Context ctx){
        if (ctx==null){
            return;
        }
        // Saved before the scan because QihooBadge.isPackageInstalled reads appContext while
        // processes are classified.
        appContext=ctx.getApplicationContext();
        // A filled map means a scan already ran. An empty result, such as a null process list,
        // lets the next call scan again.
        if (!badgeMap.isEmpty()){
            return;
        }
        ActivityManager am = (ActivityManager) ctx.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses!=null){
            for (ActivityManager.RunningAppProcessInfo rpi:runningAppProcesses){
                if (rpi==null){
                    continue;
                }
                LauncherBadge b;
                if (HtcBadge.isHtcLauncher(rpi.processName)){
                    b=new HtcBadge();
                }
                else if (QihooBadge.isQihooLauncher(rpi.processName)){
                    b=new QihooBadge();
                }
                else if (SamsungBadge.isSamsungLauncher(rpi.processName)){
                    b=new SamsungBadge();
                }
                else if (SonyBadge.isSonyLauncher(rpi.processName)){
                    b=new SonyBadge();
                }
                else if (BbkBadge.isBbkLauncher(rpi.processName)){
                    b=new BbkBadge();
                }
                else if (MiuiBadge.isMiuiLauncher(rpi.processName)){
                    b=new MiuiBadge();
                }
                else{
                    b=new DefaultBadge();
                }
                // Keys come from getPackageName, so every unmatched process collapses into the
                // single OtherBadge entry, and repeats overwrite earlier ones.
                badgeMap.put(b.getPackageName(),b);
            }
        }
    }
}
