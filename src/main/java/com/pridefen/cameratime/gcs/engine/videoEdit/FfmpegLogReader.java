/*
 * Turns an ffmpeg log that is still being written into a percentage for a ProgressListener.
 * startReading polls the file on one scheduled thread, 50 ms after each pass ends, resuming after
 * the last consumed line and parsing each "time=00:" entry; stopReading ends polling and closes
 * the file. A parsed time lower than the previous one is taken as the start of a new segment, so
 * segmentSeconds is added to the running total.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FfmpegLogReader {

    /**
     * Byte offset just past the last fully read line; each poll seeks here so no line is parsed
     * twice.
     */
    private long readOffset = 0;
    private ProgressListener listener;
    /**
     * Parsed time of the previous log entry, in seconds; starting at -1 means the first entry
     * never counts as a new segment.
     */
    float lastSegmentTime = -1;
    private int segmentSeconds;

    private float elapsed = 0;

    private float accumulated = 0;
    private int totalSegments = 0;
    private final String logTag = "ReadLog";
    private RandomAccessFile raf;
    private ScheduledExecutorService scheduledExecutor;

    public FfmpegLogReader(int totalSegments) {
        this.totalSegments = totalSegments;
    }

    public void setSegmentSeconds(int segmentSeconds) {
        this.segmentSeconds = segmentSeconds;
    }


    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }


    public interface ProgressListener {
        void onProgress(int progress);
    }

    public void startReading(File file) throws FileNotFoundException {
        final RandomAccessFile raf = new RandomAccessFile(file, "rw");
        this.raf = raf;

        ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
        this.scheduledExecutor = scheduledExecutor;
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    raf.seek(readOffset);
                    String line;
                    while ((line = raf.readLine()) != null) {
                        if (line.contains("time=00:")) {
                            elapsed = 0;
                            int index = line.lastIndexOf("time=");
                            // Too short to hold HH:MM:SS.xx after "time=": stop without advancing
                            // readOffset so the line is read again, complete, on the next poll.
                            if (line.length() < index + 16) {
                                break;
                            }
                            String time = (line.substring(index + 5, index + 16));

                            String[] all = time.split(":");
                            String hour = all[0], minute = all[1], second = all[2];
                            float ago = Float.valueOf(hour) * 60 * 60 + Float.valueOf(minute) * 60;
                            ago += Float.valueOf(second);

                            if (ago < lastSegmentTime) {
                                accumulated += segmentSeconds;
                            }
                            elapsed += accumulated;
                            elapsed += ago;

                            // Example with segmentSeconds 10 and totalSegments 3: the denominator
                            // is 32.66; time 00:00:05.00 in the first segment gives 15, and
                            // 00:00:02.00 after a drop gives (10 + 2) / 32.66 × 100 = 36.
                            listener.onProgress((int) (elapsed / (segmentSeconds * totalSegments + 2.66) * 100));
                            elapsed = 0;

                            lastSegmentTime = ago;
                        }

                        readOffset = raf.getFilePointer();
                    }
                } catch (IOException e) {
                    // An exception thrown from a scheduleWithFixedDelay task cancels all later
                    // runs, so reporting stops after a read failure.
                    throw new RuntimeException(e);
                }
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Ends the polling that the last startReading began and closes its log file; called once the
     * ffmpeg job is done. A later startReading polls again.
     */
    public void stopReading() {
        if (scheduledExecutor == null) {
            return;
        }
        scheduledExecutor.shutdown();
        try {
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
