package com.pridefen.cameratime.community.bean;

/**
 * Empty placeholder model.
 */
public class MyFansModel {
}
