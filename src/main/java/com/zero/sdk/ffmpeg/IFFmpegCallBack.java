/*
 * Single-method callback that reports a size and a seconds count as longs.
 */
package com.zero.sdk.ffmpeg;

public interface IFFmpegCallBack {
  void onCallBack(long size, long seconds);
}
