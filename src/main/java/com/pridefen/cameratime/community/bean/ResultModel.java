/*
 * Outcome with a boolean flag, a string code and untyped data.
 */
package com.pridefen.cameratime.community.bean;

public class ResultModel<T> {

    public boolean result;
    public String resultCode;
    public Object data;

    public ResultModel() {
    }

    /**
     * Failure constructor: result is false, the given code is kept and data stays null.
     */
    public ResultModel(String resultCode) {
        this.result = false;
        this.resultCode = resultCode;
    }

    /**
     * Leaves resultCode null.
     */
    public ResultModel(boolean result, Object data) {
        this.result = result;
        this.data = data;
    }


}
