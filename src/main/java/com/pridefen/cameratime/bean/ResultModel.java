/*
 * An outcome holder made of a success flag, optional data and an error code.
 */
package com.pridefen.cameratime.bean;

public class ResultModel {
    /**
     * 是否执行成功
     */
    public boolean result;

    /**
     * 执行成功后的数据
     */
    public Object data;

    /**
     * 执行失败时，错误原因编码，需要转义
     */
    public String resultCode;

    public ResultModel() {

    }

    /**
     * Failure shortcut: result is false and data stays null.
     */
    public ResultModel(String resultCode) {
        this.result = false;
        this.resultCode = resultCode;
    }

    /**
     * resultCode stays null here, even when result is passed as false.
     */
    public ResultModel(boolean result, Object data) {
        this.result = result;
        this.data = data;
    }
}
