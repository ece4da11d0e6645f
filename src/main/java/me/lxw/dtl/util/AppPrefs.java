/*
 * Opens the private preferences file din_base_spf into a static field; UiUtils.init calls init
 * once.
 */
package me.lxw.dtl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static SharedPreferences prefs;

    public static void init(Context ctx){
        prefs=ctx.getSharedPreferences("din_base_spf",Context.MODE_PRIVATE);
    }

}
