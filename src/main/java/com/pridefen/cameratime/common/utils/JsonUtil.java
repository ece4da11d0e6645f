/*
 * Converts between JSON text and objects using a new default Gson instance on each call.
 */
package com.pridefen.cameratime.common.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T fromJson2(String json , Class<T> classOFT) {
        Gson gson = new Gson();
        T result = gson.fromJson(json,classOFT);
        return  result;
    }


    public static String toJson2(Object object) {
        Gson gson = new Gson();
        String resutl = gson.toJson(object);
        return resutl;
    }
}
