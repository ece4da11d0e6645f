/*
 * Single-method callback that hands a byte array to the implementer through onPreview.
 */
package com.zero.sdk.ffmpeg;

public interface ICallBack {
  void onPreview(byte[] bytes);
}
