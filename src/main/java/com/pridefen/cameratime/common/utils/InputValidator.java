package com.pridefen.cameratime.common.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验：手机号、密码、邮箱、Wi-Fi 名称。只判断格式，不弹提示，提示由调用方负责。
 */
public class InputValidator {

    // 大陆手机号：1 开头共 11 位数字
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    // 密码：6-16 位可见 ASCII 字符（不含空格）
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    // Wi-Fi 名称：字母、数字、下划线、短横线，1-32 位
    private static final Pattern SSID = Pattern.compile("^[A-Za-z0-9_-]{1,32}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** Same rule as isPhoneNumber; used by the login and retrieve-password screens. */
    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidSsid(String ssid) {
        return ssid != null && SSID.matcher(ssid).matches();
    }
}
