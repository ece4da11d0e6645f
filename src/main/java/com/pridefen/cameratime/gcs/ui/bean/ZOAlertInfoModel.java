/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class ZOAlertInfoModel {

}
