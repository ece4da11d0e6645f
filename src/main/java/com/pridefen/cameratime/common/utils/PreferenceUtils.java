/*
 * Stores and reads single key-value pairs in the private "share_data" SharedPreferences file,
 * picking the typed put or get from the value's runtime type. Writes go through ApplyCompat, which
 * uses the asynchronous apply() when reflection finds it and falls back to the synchronous
 * commit() otherwise.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基于SharedPreferences的通用存储类, 用于存储简单的key-value数据
 */
public class PreferenceUtils {

    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString()
     * text. A null value throws NullPointerException at that call.
     */
    public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String)
            prefs.putString(key, (String) value);
        else if (value instanceof Integer)
            prefs.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            prefs.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            prefs.putFloat(key, (Float) value);
        else if (value instanceof Long)
            prefs.putLong(key, (Long) value);
        else
            prefs.putString(key, value.toString());
        ApplyCompat.applyOrCommit(prefs);
    }

    /**
     * With a null context the default is returned without reading storage. A default of any other
     * type, or a null default, yields null, so callers must pass a default of the stored type.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        Object result = defaultValue;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            if (defaultValue instanceof String)
                result = prefs.getString(key, (String) defaultValue);
            else if (defaultValue instanceof Integer)
                result = prefs.getInt(key, (Integer) defaultValue);
            else if (defaultValue instanceof Boolean)
                result = prefs.getBoolean(key, (Boolean) defaultValue);
            else if (defaultValue instanceof Float)
                result = prefs.getFloat(key, (Float) defaultValue);
            else if (defaultValue instanceof Long)
                result = prefs.getLong(key, (Long) defaultValue);
            else
                result = null;
        }
        return result;
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        prefs.remove(key);
        ApplyCompat.applyOrCommit(prefs);
    }

    /**
     * Calls SharedPreferences.Editor.apply through reflection when it exists,
     * otherwise falls back to commit.
     */
    private static class ApplyCompat {
        /**
         * Looked up once at class initialization, so every later write reuses the same Method, or
         * null.
         */
        private final static Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * Any reflective failure, including an exception thrown inside apply, falls through to
         * commit() so the edit is still written.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
