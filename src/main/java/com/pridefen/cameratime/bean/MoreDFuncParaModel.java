package com.pridefen.cameratime.bean;

/**
 * 更多 - D 的功能参数处理
 */

public interface MoreDFuncParaModel {

    /**
     * 飞机的稳像开关
     * 旋转角度
     * @param i
     */
    void setTenVideoAnglePara(float i);

}
