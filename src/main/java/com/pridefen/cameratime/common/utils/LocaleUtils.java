/*
 * Applies the language chosen in LanguageManager to the context's resources by mapping its code to
 * a Locale and updating the configuration in place.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {
    public static void applyLanguage(Context context) {

        if (context != null) {
            String code = LanguageManager.getInstance().getLanguageCode();
            // An empty code means no choice was made, so the current configuration is left
            // untouched.
            if ("".equals(code))
                return;
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Both hk and tw map to traditional Chinese, and any code not listed here, e.g. "de",
            // falls back to simplified Chinese.
            if (code.equals("en"))
                configuration.locale = Locale.US;
            else if (code.equals("jp"))
                configuration.locale = Locale.JAPAN;
            else if (code.equals("ko"))
                configuration.locale = Locale.KOREAN;
            else if (code.equals("hk"))
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            else if (code.equals("tw"))
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            else if (code.equals("fr"))
                configuration.locale = Locale.FRANCE;
            else
                configuration.locale = Locale.SIMPLIFIED_CHINESE;

            // Pushes the changed locale into the resources so strings loaded afterwards from this
            // context use it.
            resources.updateConfiguration(configuration, dm);
        }
    }
}
