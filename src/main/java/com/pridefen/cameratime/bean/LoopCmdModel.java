/*
 * Pairs a command byte array with an order value and a repeat count.
 */
package com.pridefen.cameratime.bean;

public class LoopCmdModel {

    /**
     * 指令顺序
     */
    public int order;
    /**
     * 指令指定
     */
    public byte[] cmdByte;
    /**
     * 执行的次数
     */
    public int times = 4;

    /**
     * This constructor leaves times at its default of 4.
     */
    public LoopCmdModel( byte[] cmdByte, int order){
        this.cmdByte = cmdByte;
        this.order = order;
    }
    public LoopCmdModel( byte[] cmdByte, int order, int times){
        this.order = order;
        this.cmdByte = cmdByte;
        this.times = times;
    }

}
