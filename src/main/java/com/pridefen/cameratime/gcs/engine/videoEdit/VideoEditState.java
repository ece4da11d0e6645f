/*
 * Process-wide singleton holding the current edit's public state: input and output paths,
 * duration, cut range, cut count and index, plus a static enabled flag.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

/**
 * 视频编辑状态
 */
public class VideoEditState {

    public static class StateHolder {
        public static VideoEditState INSTANCE = new VideoEditState();
    }

    private VideoEditState() {

    }

    public static final VideoEditState getInstance() {
        return StateHolder.INSTANCE;
    }

    public static boolean enabled = false;

    public int index = 0;

    public String path = "";

    public int durationSec = 0;

    public String outputPath = "";

    public int startSec = 0;

    public int endSec = 0;

    public int cutCount = 0;

    /**
     * Clears paths, duration, range and count; index and the static enabled flag are left as they
     * are.
     */
    public void reset(String defaultInputPath) {
        this.path = "";
        this.durationSec = 0;
        this.cutCount = 0;
        this.endSec = 0;
        this.startSec = 0;
        this.outputPath = "";
    }


}
