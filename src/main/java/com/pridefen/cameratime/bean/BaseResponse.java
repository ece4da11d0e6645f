/*
 * Generic response holder whose status starts at 1, while tips, data and exp start null.
 */
package com.pridefen.cameratime.bean;

public class BaseResponse<T> {
    public int status = 1;
    public String tips;
    public T data;
    public Exception exp;
}
