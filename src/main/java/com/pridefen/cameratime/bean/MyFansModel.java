package com.pridefen.cameratime.bean;

/**
 * 我的粉丝模块
 */

public class MyFansModel {
}
