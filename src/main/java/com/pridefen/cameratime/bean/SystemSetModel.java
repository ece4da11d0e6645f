/*
 * A lazily created singleton that reads a stored language value and switches the app's resource
 * locale.
 */
package com.pridefen.cameratime.bean;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 系统设置
 */

public class SystemSetModel {

    private static SystemSetModel Instance;

    private Map<String, Objects> userInfoMap;

    private SystemSetModel() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SystemSetModel GetInstance() {
        if (Instance == null) {
            Instance = new SystemSetModel();
        }
        return Instance;
    }


    /**
     * Reads the preference under the given key with a default of "". String.valueOf turns whatever
     * comes back into text.
     */
    public String getCurLanguage(String key) {
        return String.valueOf(PrefsStore.getValue(MyApplication.getAppContext(), key, ""));
    }

    /**
     * 切换语言 设置本地语言属性
     */
    public void setLanguageModel(Context context, String language) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Only the exact string "en" selects Locale.US. Every other value, including "EN", selects
        // simplified Chinese, and a null language throws here before anything changes.
        if (language.equals("en")) {
            configuration.locale = Locale.US;
        } else
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        // The new locale is applied to this context's resources before the choice is saved under
        // the "language" key.
        resources.updateConfiguration(configuration, displayMetrics);
        UserUtils.putString("language", language);

    }

}
