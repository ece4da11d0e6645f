/*
 * Extracts up to ten evenly spaced thumbnails from a video and reports them to a
 * CuttingViewListener. start reads the duration, builds FrameInfo entries in a shared Vector and
 * queues them, starts worker threads, then hands the list to the view and resets it. Workers write
 * each missing JPEG, mark the frame loaded and report its index once through onPositionChanged,
 * which therefore runs on a pool thread, not the caller's.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pridefen.cameratime.common.utils.LogUtils;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

public class VideoCuttingPresenter {
    private static String TAG = "VideoCuttingFragmentPresenter";
    private ExecutorService executor;

    private Context context;
    private String videoPath;
    private String outputDir;
    private long durationMs;
    private int frameTimeoutMs = 1000;

    private int segmentCount = 0;

    private static int initialWorkers = 1;

    private CuttingViewListener view;
    private BlockingQueue<FrameInfo> pendingQueue;

    public boolean running = true;

    private static int maxWorkers = 2;
    private Object lock = new Object();
    private Vector<FrameInfo> frames;

    public VideoCuttingPresenter(CuttingViewListener view, Context context) {
        pendingQueue = new PriorityBlockingQueue<>(50);
        this.context = context;
        executor = Executors.newCachedThreadPool();
        this.view = view;
    }


    /**
     * Frames go to the view before onReset, so the reset already sees the list.
     */
    public void initView(){
        LogUtils.logError(TAG,"初始化剪辑自定义控件");
        CuttingViewListener v = this.view;
        v.onFramesLoaded(frames);
        v.onReset();
    }

    public void start(String videoPath, String outputDir) {
        running = false;
        this.frames = new Vector<>();
        durationMs = VideoFrameHelper.getDuration(videoPath);
        view.onDurationChanged(durationMs);
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        generateFrames();
        startConsumers();
        initView();
    }

    public void generateFrames() {
        int second = Integer.valueOf((int)durationMs)/1000;
        LogUtils.logError(TAG,"总时长：" + "seconds = " + second);
        // Spacing is always a tenth of the duration, even with fewer frames; for 7500 ms there are
        // 7 frames at 0, 750, … 4500 ms, and under one second there are none.
        long interval = (long) Math.ceil(durationMs / 10.0);
        //帧数，最多10帧
        segmentCount = second<=10?second:10;

        for (int i = 0; i < segmentCount; i++) {
            FrameInfo frameInfo = createFrameInfo(outputDir, i * interval, i);
            LogUtils.logError("image","time delt == "+i * interval);
            enqueueFrame(frameInfo);
        }

        // running was cleared at the top of start; it must be true before startConsumers or a
        // ConsumerTask exits at once.
        running = true;
    }

    @NonNull
    private FrameInfo createFrameInfo(String outputDir, long i, int ii) {
        String videosName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        String imagePath = outputDir + File.separator + videosName + "_" + ii + ".jpg";
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.setLoaded(false);
        frameInfo.setConsumed(false);
        frameInfo.setImagePath(imagePath);
        frameInfo.setTime(i);
        frameInfo.setIndex(ii);
        // Appended in index order, so frames.get(index) later returns this same object.
        frames.add(frameInfo);
        return frameInfo;
    }


    public void enqueueFrame(FrameInfo frame) {
        if (!frame.isLoaded()) {
            pendingQueue.offer(frames.get(frame.getIndex()));
            LogUtils.logError(TAG,frames +"producer");
        }
    }


    public void startConsumers() {

        // With ten frames, five tasks each extract a fixed pair of indices (0-1, 2-3, … 8-9)
        // straight from the list; with fewer, one ConsumerTask drains the queue.
        if (segmentCount>=10){
            for (int i = 0; i < 10; i+=2) {
                FrontConsumerTask continuousFrontConsumerTask = new FrontConsumerTask(i,i+2);
                executor.execute(continuousFrontConsumerTask);
            }
        }else {
            for (int i = 0; i < initialWorkers; i++) {
                ConsumerTask consumerTask = new ConsumerTask();
                executor.execute(consumerTask);
            }
        }

        // shutdown lets submitted tasks finish but rejects any further execute, so start can
        // launch extraction only once per presenter.
        executor.shutdown();
    }

    class FrontConsumerTask implements Runnable {
        private int startIndex = 0;
        private int endIndex = 0;
        public FrontConsumerTask(int sindex, int eindex) {
            startIndex = sindex;
            endIndex = eindex;
        }
        @Override
        public void run() {
            for (int i = startIndex; i <endIndex ; i++) {
                FrameInfo frame = frames.get(i);
                if (frame == null || frame.isLoaded()) {
                    continue;
                }
                File file = new File(frame.getImagePath());
                if(!file.exists()){
                    VideoFrameHelper.saveFrame(videoPath, frame.getImagePath(), frame.getTime(), frameTimeoutMs);
                }
                LogUtils.logError(TAG,frame.getImagePath()+"FrontConsumer");
                frame.setLoaded(true);
                // consumed makes sure each index is reported to the view only once.
                if (!frame.isConsumed()) {
                    view.onPositionChanged(frame.getIndex());
                    frame.setConsumed(true);
                }
            }
        }
    }

    class ConsumerTask implements Runnable {
        @Override
        public void run() {

            // Loops while running is true; poll returns null at once on an empty queue and the
            // loop simply tries again.
            while (true && running) {
                FrameInfo frame = pendingQueue.poll();
                if (frame == null || frame.isLoaded()) {
                    continue;
                }
                LogUtils.logError(TAG,frame.getImagePath()+"consumer");
                File file = new File(frame.getImagePath());
                // An existing image file is reused; the frame is still marked loaded and reported.
                if(!file.exists()){
                    VideoFrameHelper.saveFrame(videoPath, frame.getImagePath(), frame.getTime(), frameTimeoutMs);
                }
                frame.setLoaded(true);
                if (!frame.isConsumed()) {
                    view.onPositionChanged(frame.getIndex());
                    frame.setConsumed(true);
                }

            }
        }
    }



}
