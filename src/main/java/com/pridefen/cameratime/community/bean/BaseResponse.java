/*
 * Generic response wrapper holding a status, tip text, a typed payload and an exception.
 */
package com.pridefen.cameratime.community.bean;

/**
 * 基类
 **/

public class BaseResponse<T> {

    /**
     * The status starts at 1 until something assigns it.
     */
    public int status = 1;
    public String tips;
    public T data;
    public Exception exp;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status=" + status +
                ", tips='" + tips + '\'' +
                ", data=" + data +
                ", exp=" + exp +
                '}';
    }
}
