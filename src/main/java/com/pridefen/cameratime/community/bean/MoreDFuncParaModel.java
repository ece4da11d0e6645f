/*
 * Contract with one operation that takes a float video angle parameter.
 */
package com.pridefen.cameratime.community.bean;

public interface MoreDFuncParaModel {
    void setTenVideoAnglePara(float videoAngle);
}
