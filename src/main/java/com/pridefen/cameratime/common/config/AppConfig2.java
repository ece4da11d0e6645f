/*
 * Keeps the app's changeable server base addresses and two fixed resources: a log directory under
 * external storage and the ordered list of emoji drawable ids. applyServerLinks replaces the two
 * base addresses with saved preferences, then has ApiEndpoints and UserApiEndpoints rebuild their
 * derived strings, so it must run before those strings are read for requests. logDirectory is
 * fixed when the class is first loaded and ends with a slash. emojiDrawableIds holds 81 ids in
 * three runs of 31, 26 and 24, so a position in the array selects one emoji.
 */
package com.pridefen.cameratime.common.config;

import android.content.Context;
import android.os.Environment;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.PreferenceUtils;

import java.io.File;

/**
 * 应用配置类：服务地址、日志目录及表情资源
 */
public class AppConfig2 {
    /**
     * API基础服务地址
     */
    public static  String apiBaseUrl = "https://api.example";

    /**
     * H5页面资源基础地址
     */
    public static  String h5BaseUrl = "https://h5.example";

    /**
     * Reads the addresses saved by the hidden server dialog in AboutActivity ("changeServerlinkapi",
     * "changeServerlinkh5" in PreferenceUtils) and rebuilds the endpoint strings from them. A key
     * that was never saved keeps the address above. Call once at start, before any request.
     */
    public static void applyServerLinks(Context context) {
        // Passing the current value as the default means a key that was never saved leaves the
        // address unchanged. The cast assumes the stored value is a String and throws
        // ClassCastException otherwise.
        apiBaseUrl = (String) PreferenceUtils.getValue(context, "changeServerlinkapi", apiBaseUrl);
        h5BaseUrl = (String) PreferenceUtils.getValue(context, "changeServerlinkh5", h5BaseUrl);
        // Must come after both reads, because rebuild copies the fields at the time it is called.
        // Without this call the endpoint strings keep the previous base, and any endpoint string a
        // caller saved earlier still keeps it.
        ApiEndpoints.rebuild();
        // UserApiEndpoints reads only apiBaseUrl but holds its own concatenated copies, so it
        // needs its own rebuild.
        UserApiEndpoints.rebuild();
    }

    /**
     * 日志存储根目录（外部存储）
     */
    public static  final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"DobbyLog/";

    /**
     * Emoji表情资源ID集合
     */
    public static final int[] emojiDrawableIds={
            R.drawable.emoji0101_1, R.drawable.emoji0102_1, R.drawable.emoji0103_1,
            R.drawable.emoji0104_1, R.drawable.emoji0105_1, R.drawable.emoji0106_1,
            R.drawable.emoji0107_1, R.drawable.emoji0108_1, R.drawable.emoji0109_1,
            R.drawable.emoji0110_1, R.drawable.emoji0111_1, R.drawable.emoji0112_1,
            R.drawable.emoji0113_1, R.drawable.emoji0114_1, R.drawable.emoji0115_1,
            R.drawable.emoji0116_1, R.drawable.emoji0117_1, R.drawable.emoji0118_1,
            R.drawable.emoji0119_1, R.drawable.emoji0120_1, R.drawable.emoji0121_1,
            R.drawable.emoji0122_1, R.drawable.emoji0123_1, R.drawable.emoji0124_1,
            R.drawable.emoji0125_1, R.drawable.emoji0126_1, R.drawable.emoji0127_1,
            R.drawable.emoji0128_1, R.drawable.emoji0129_1, R.drawable.emoji0130_1,
            R.drawable.emoji0131_1,

            R.drawable.emoji0201_1, R.drawable.emoji0202_1, R.drawable.emoji0203_1,
            R.drawable.emoji0204_1, R.drawable.emoji0205_1, R.drawable.emoji0206_1,
            R.drawable.emoji0207_1, R.drawable.emoji0208_1, R.drawable.emoji0209_1,
            R.drawable.emoji0210_1, R.drawable.emoji0211_1, R.drawable.emoji0212_1,
            R.drawable.emoji0213_1, R.drawable.emoji0214_1, R.drawable.emoji0215_1,
            R.drawable.emoji0216_1, R.drawable.emoji0217_1, R.drawable.emoji0218_1,
            R.drawable.emoji0219_1, R.drawable.emoji0220_1, R.drawable.emoji0221_1,
            R.drawable.emoji0222_1, R.drawable.emoji0223_1, R.drawable.emoji0224_1,
            R.drawable.emoji0225_1, R.drawable.emoji0226_1,

            R.drawable.emoji0301_1, R.drawable.emoji0302_1, R.drawable.emoji0303_1,
            R.drawable.emoji0304_1, R.drawable.emoji0305_1, R.drawable.emoji0306_1,
            R.drawable.emoji0307_1, R.drawable.emoji0308_1, R.drawable.emoji0309_1,
            R.drawable.emoji0310_1, R.drawable.emoji0311_1, R.drawable.emoji0312_1,
            R.drawable.emoji0313_1, R.drawable.emoji0314_1, R.drawable.emoji0315_1,
            R.drawable.emoji0316_1, R.drawable.emoji0317_1, R.drawable.emoji0318_1,
            R.drawable.emoji0319_1, R.drawable.emoji0320_1, R.drawable.emoji0321_1,
            R.drawable.emoji0322_1, R.drawable.emoji0323_1, R.drawable.emoji0324_1

    };
}
