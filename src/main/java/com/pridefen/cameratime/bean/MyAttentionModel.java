package com.pridefen.cameratime.bean;

/**
 * 我的关注模块
 */

public class MyAttentionModel {

}
