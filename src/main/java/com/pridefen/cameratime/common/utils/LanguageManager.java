/*
 * Turns the stored language index read through UserUtils into a short language code, served from a
 * single lazily created instance.
 */
package com.pridefen.cameratime.common.utils;

public class LanguageManager {
    public static LanguageManager getInstance() {
        return SingletonHolder.instance;
    }

    private LanguageManager() {
    }

    /**
     * Maps 0 to "zh", 1 "en", 2 "jp", 3 "ko", 4 "tw", 5 "hk" and 6 "fr". Any other index, negative
     * ones included, yields "en".
     */
    public String getLanguageCode() {
        String ret = "";
        int language = UserUtils.getLanguageCode("language");
        switch (language) {
            case 0:
                ret = "zh";
                break;
            case 1:
                ret = "en";
                break;
            case 2:
                ret = "jp";
                break;
            case 3:
                ret = "ko";
                break;
            case 5:
                ret = "hk";
                break;
            case 4:
                ret = "tw";
                break;
            case 6:
                ret = "fr";
                break;
            default:
                ret = "en";
        }
        return ret;
    }

    /**
     * The holder class is initialized only when getInstance() first runs, so the single instance
     * is created then.
     */
    private static class SingletonHolder {
        private static final LanguageManager instance = new LanguageManager();
    }

}
