/*
 * Typed get, put, remove and contains operations over the private "share_date" SharedPreferences
 * file, which is a different file from the one PreferenceUtils uses. The value's simple class name
 * selects the typed call, and every write is committed synchronously. A context registered through
 * setAppContext is used when saveValue receives a null context.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Returns the simple class name used to choose the put call. A type outside the five handled
     * ones is not stored, but the empty edit is still committed and its name returned. A null
     * value throws at getClass().
     */
    public static String saveValue(Context context, String valueKey, Object value) {
        if (context == null)
            context = appContext;
        String valueType = value.getClass().getSimpleName();
        SharedPreferences.Editor prefs = context.getSharedPreferences("share_date", Context.MODE_PRIVATE).edit();
        if ("String".equals(valueType))
            prefs.putString(valueKey, (String) value);
        else if ("Integer".equals(valueType))
            prefs.putInt(valueKey, (Integer) value);
        else if ("Boolean".equals(valueType))
            prefs.putBoolean(valueKey, (Boolean) value);
        else if ("Float".equals(valueType))
            prefs.putFloat(valueKey, (Float) value);
        else if ("Long".equals(valueType))
            prefs.putLong(valueKey, (Long) value);

        prefs.commit();
        return valueType;
    }

    /**
     * Unlike saveValue, this method and hasValue don't fall back to the registered context, so a
     * null context throws.
     */
    public static void removeValue(Context context, String valueKey) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("share_date", Context.MODE_PRIVATE).edit();
        prefs.remove(valueKey);
        prefs.commit();
    }

    public static boolean hasValue(Context context, String valueKey) {
        SharedPreferences prefs = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
        return prefs.contains(valueKey);
    }

    /**
     * A null context returns defValue without reading storage. An unsupported default type returns
     * null, and a null default throws at getClass().
     */
    public static Object getValue(Context context, String valueKey, Object defValue) {
        Object result = defValue;
        if (context != null) {
            String valueType = defValue.getClass().getSimpleName();
            SharedPreferences prefs = context.getSharedPreferences("share_date", Context.MODE_PRIVATE);
            if ("String".equals(valueType))
                result = prefs.getString(valueKey, (String) defValue);
            else if ("Integer".equals(valueType))
                result = prefs.getInt(valueKey, (Integer) defValue);
            else if ("Boolean".equals(valueType))
                result = prefs.getBoolean(valueKey, (Boolean) defValue);
            else if ("Float".equals(valueType))
                result = prefs.getFloat(valueKey, (Float) defValue);
            else if ("Long".equals(valueType))
                result = prefs.getLong(valueKey, (Long) defValue);
            else
                result = null;
        }
        return result;
    }

}
