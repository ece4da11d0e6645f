package com.pridefen.cameratime.gcs.engine.videoEdit;

/**
 * Asks for the input to be cut to [startSec, endSec] and written to opath, using the given size
 * and rotation.
 */
public interface CuttingCallback {

    /**
     *
     * @param ipath     输入视频路径 inputPath
     * @param opath     输出视频路径
     * @param startSec  开始时间秒
     * @param endSec    结束时间秒
     * @param width     视频宽度
     * @param height    视频高度
     * @param rotation  旋转角度
     */
    void onCutRequested(String ipath, String opath, int startSec, int endSec, int width, int height, int rotation);

}
