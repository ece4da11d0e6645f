/*
 * Stand-in for the unserved FFmpeg wrapper (com.zero.sdk.ffmpeg, a native library that is not
 * available): only the members this app calls. cropVideo writes nothing and returns FAILURE (-1).
 */
package com.zero.sdk.ffmpeg;

public final class FFmpegFilter {

    /** Return code of every operation: the native library is missing. */
    public static final int FAILURE = -1;

    private FFmpegFilter() {
    }

    public static int cropVideo(String inputPath, String outputPath, String filter) {
        return FAILURE;
    }

    public static void cancel() {
    }
}
