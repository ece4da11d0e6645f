/*
 * Stand-in for the unserved FFmpeg wrapper (com.zero.sdk.ffmpeg, a native library that is not
 * available): only the members this app calls. Nothing is decoded, cut or merged: every call
 * returns FAILURE (-1), no output file is written and no callback is made.
 */
package com.zero.sdk.ffmpeg;

public final class FFmpegDecoder {

    /** Return code of every operation: the native library is missing. */
    public static final int FAILURE = -1;

    private FFmpegDecoder() {
    }

    public static int mergeAudioInVideo(String videoPath, String audioPath, String outputPath) {
        return FAILURE;
    }

    public static int cutVideo(int startSeconds, int durationSeconds, String inputPath, String outputPath,
                               IFFmpegCallBack callBack) {
        return FAILURE;
    }

    public static int decodeFile(String path, int start, int length, ICallBack callBack) {
        return FAILURE;
    }

    public static void decodeFileStop() {
    }
}
