package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Stores Java-serialized objects as Base64 strings under a key in the named private
 * SharedPreferences. Values must be Serializable.
 */
public class PrefsObjectStore {
    Context context;
    String prefsName;

    public PrefsObjectStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    // 存放对象
    public void put(String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // If serialization fails, the exception is only printed and any earlier value under the
        // key is kept.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectStr);
            // commit() writes synchronously, so the value is on disk when put returns; avoid
            // calling it on the UI thread for large objects.
            editor.commit();// 提交修改
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public void remove2(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        if (sp.contains(key)){
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        }
    }
    // 得到对象
    public Object get(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        Object obj = null;

        if (sp.contains(key)) {
            String objectStr = sp.getString(key, null);
            // Base64.decode throws IllegalArgumentException on malformed text, and that exception
            // is not caught here.
            byte[] buffer = Base64.decode(objectStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                obj = ois.readObject();

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return obj;
    }

}
