package com.pridefen.cameratime.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Limits input length, counting each matched CJK character as 2 toward maxLength.
 */
public class ChineseAwareLengthFilter implements InputFilter {
    int maxLength;
    String chinesePattern = "[\\u4e00-\\u9fa5]";

    public ChineseAwareLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 原始长度 + 中文修正长度 + 添加长度 + 中文修正长度
        if (dest.toString().length() + countChinese(dest.toString())
                + source.toString().length() + countChinese(source.toString())>
                maxLength)
            return "";
        else
            return source;
    }

    private int countChinese(String text) {
        Pattern pattern = Pattern.compile(chinesePattern);
        Matcher matcher = pattern.matcher(text);
        int result = 0;

        while (matcher.find()) {
            int n = 0;
            // The pattern has no groups, so groupCount() is 0 and each match adds exactly 1.
            while (n <= matcher.groupCount()) {
                n++;
                result++; // 中文算2个字符
            }
        }
        return result;
    }
}
