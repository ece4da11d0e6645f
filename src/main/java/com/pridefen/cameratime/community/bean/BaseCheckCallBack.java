/*
 * Carries a single integer status, read through getStatus, with no setter.
 */
package com.pridefen.cameratime.community.bean;

/**
 * 验证基类
 */

public class BaseCheckCallBack {

   int status;

    public int getStatus() {
        return status;
    }
}
