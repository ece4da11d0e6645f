/*
 * Empty implementation of CameraHelper.CameraBackend that adds no members of its own.
 */
package com.pridefen.cameratime.common.utils;

public class CameraCallbackAdapter implements CameraHelper.CameraBackend{
}
