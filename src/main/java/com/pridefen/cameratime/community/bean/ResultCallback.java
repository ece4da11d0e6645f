package com.pridefen.cameratime.community.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Typed JSON result: the subclass names the result type, new ResultCallback<BaseResponse<X>>(){},
 * and callers parse with gson.fromJson(json, callback.getType()) before passing the result to
 * onResponse.
 */
public abstract class ResultCallback<T> {

    private final Type type;

    public ResultCallback() {
        // Only an anonymous or named subclass that gives a concrete type argument carries it; a raw
        // new ResultCallback(){} has none and fails here.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }

    public abstract void onResponse(T response);
}
