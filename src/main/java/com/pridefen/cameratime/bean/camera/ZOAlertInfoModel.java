/*
 * Empty model type with no fields or methods of its own.
 */
package com.pridefen.cameratime.bean.camera;

public class ZOAlertInfoModel {
}
