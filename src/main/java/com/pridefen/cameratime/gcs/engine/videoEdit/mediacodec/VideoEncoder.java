/*
 * Stores raw YUV frames as numbered files in a temporary directory, then encodes them in the order
 * added into an H.264 MP4 at 20 frames per second. On devices flagged by
 * MyApplication.isPro5Device, each frame's chroma bytes are swapped in pairs and queued as byte
 * buffers. On other devices, CodecRenderer draws each frame onto the encoder's input surface.
 * drainCodec reads every file, submits it, moves encoded output into the muxer, and reports
 * progress to the listener. setSize must run before encode, since it fixes the dimensions for both
 * the encoder and the renderer.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit.mediacodec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.pridefen.cameratime.common.base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoEncoder {
    /**
     * Encoded buffers handed to the muxer; the drain loop runs until this reaches the number of
     * frame files.
     */
    private int writtenFrames;
    private int videoWidth;
    private int videoHeight;
    private String outputPath;
    /**
     * Numbers the frame files starting from 1.
     */
    int frameCount = 0;
    private ArrayList<String> framePaths = new ArrayList<String>();
    private ProgressListener progressListener;
    private boolean cancelled = false;
    private static String TAG = "";
    private String tempDir;
    CodecRenderer renderer;
    InputSurface inputSurface;

    public VideoEncoder(Context context, String tempDir) {
        this.renderer = new CodecRenderer(context);
        this.tempDir = tempDir;
    }

    /**
     * Write errors are swallowed, so addFrame's caller is never told of a failure; if the file
     * cannot be opened, close on null throws and is caught below.
     */
    private static void writeFile(String path, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (Exception e) {
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSize(int width, int height) {
        // A zero in either dimension falls back to 1920x1080 for both; for example, setSize(0,
        // 720) gives 1920x1080, not 1920x720.
        if (width == 0 || height == 0) {
            this.videoWidth = 1920;
            this.videoHeight = 1080;
        } else {
            this.videoWidth = width;
            this.videoHeight = height;
        }
        // Keeps the renderer's buffers at the encoder's frame size, which feedData in drainCodec
        // depends on.
        renderer.setSize(this.videoWidth, this.videoHeight);
    }

    public int addFrame(byte[] frame) {
        frameCount++;
        // For example, frame 7 becomes frame_00007.yuv. tempDir is prepended as given, so it needs
        // a trailing separator for the file to land inside the directory.
        String path = tempDir + String.format("frame_%05d.yuv", frameCount);
        writeFile(path, frame);
        // Each path is appended, so framePaths is in capture order and the encoder reads frames in
        // that order.
        framePaths.add(path);
        // The returned count equals the number in this frame's file name.
        return frameCount;
    }

    public boolean encode(String outputPath) {
        boolean result = false;

        // With no frames added, returns false without touching the output.
        if (framePaths.size() == 0)
            result = false;
        else {
            this.outputPath = outputPath;
            result = encodeToFile(outputPath);
        }
        return result;
    }

    private boolean encodeToFile(String outputPath) {
        boolean result = false;
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        MediaExtractor extractor = null;
        try {
            // MPEG-4 container; the muxer is started only after the encoder reports its output
            // format.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth,
                    videoHeight);
            // 20 fps with a key frame about every second, matching the index/20 timestamps in
            // drainCodec.
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            // Buffer input with semi-planar YUV on these devices, surface input otherwise
            if (MyApplication.isPro5Device) {
                // The bit rate scales with resolution: 1920x1080 gives 10368000 bits per second.
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (videoWidth * videoHeight * 5));
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            } else {
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (10000000));
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                codec = MediaCodec.createEncoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // Makes the input surface's context current here, so CodecRenderer's GL calls in
                // drainCodec draw into the encoder's input.
                inputSurface = new InputSurface(codec.createInputSurface());
                inputSurface.makeCurrent();
            }

            codec.start();
            result = drainCodec(codec, muxer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (extractor != null)
                    extractor.release();
                if (codec != null) {
                    // If codec.stop throws, muxer.stop is skipped, since both share this try.
                    codec.stop();
                    codec.release();
                }
                if (muxer != null) {
                    muxer.stop();
                }
            } catch (Exception e) {
            }
            // Released even when a stop above threw (a muxer never started cannot be stopped).
            if (muxer != null)
                muxer.release();
            // The null check covers the buffer-input path, which never creates a surface.
            if (inputSurface != null) {
                inputSurface.release();
                // Cleared so a later encode builds a new surface rather than reusing a released
                // one.
                inputSurface = null;
            }
        }
        return result;
    }

    /**
     * Feeds and drains in one loop. Each pass reads the next file if any remain, submits the frame
     * array, and waits up to 10 ms for output. After the last file, passes keep submitting the
     * array's current contents until writtenFrames reaches the file count or cancel is called.
     */
    private boolean drainCodec(MediaCodec codec, MediaMuxer muxer) {
        boolean result = true;
        int trackIndex = -1;
        int index = 0;
        FileInputStream reader;
        // One frame: at 1920x1080 that is 2073600 Y bytes plus 1036800 chroma bytes, 3110400 in
        // all.
        byte[] frame = new byte[videoWidth * videoHeight * 3 / 2];
        if (!MyApplication.isPro5Device) {
            // On the surface path, this first feedData draws the zeroed array and builds the
            // renderer's program on that first draw.
            renderer.feedData(frame);
        }
        try {
            while ((index < framePaths.size() || writtenFrames < framePaths.size()) && !cancelled) {
                if (index < framePaths.size()) {
                    String path = framePaths.get(index);
                    reader = new FileInputStream(path);

                    // A single read may return fewer bytes than a frame, leaving the previous
                    // frame's bytes in the tail. A read of -1 (an empty file) ends encoding early
                    // with success.
                    int read = reader.read(frame, 0, frame.length);

                    reader.close();
                    if (read == -1) {
                        return true;
                    }

                }
                // Scales frame index over 20 fps; for example, index 40 gives 2000000000, two
                // seconds in nanoseconds.
                long pts = 1000000000l * index / 20;

                // Uses the frame processor to render the frame
                if (!MyApplication.isPro5Device) {
                    renderer.feedData(frame);
                    inputSurface.setPresentationTime(pts);
                    inputSurface.swapBuffers();
                }
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Output is polled before this pass's buffer input is queued, so on the buffer
                // path output trails input by at least one pass.
                int outputBufferIndex = codec.dequeueOutputBuffer(info, 10000l);
                if (MyApplication.isPro5Device) {
                    byte[] new_frame = new byte[videoWidth * videoHeight * 3 / 2];
                    convertYuv(frame, new_frame, videoWidth, videoHeight);
                    try {
                        ByteBuffer[] inputBuffers = codec.getInputBuffers();
                        // A timeout of -1 waits indefinitely for a free input buffer.
                        int inputBufferIndex = codec.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(new_frame);

                            // Microseconds, as queueInputBuffer expects: index 40 gives 2000000.
                            long ptsInput = 1000000l * index / 20;
                            codec.queueInputBuffer(inputBufferIndex, 0, new_frame.length, ptsInput, 0);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    frame = new_frame;
                }
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track can only be added once the encoder reports its actual output
                    // format; until then trackIndex stays -1 and no samples are written.
                    MediaFormat newFormat = codec.getOutputFormat();
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();

                } else if (outputBufferIndex >= 0) {
                    // Drains every ready output buffer without waiting (timeout 0), stopping once
                    // the file count of buffers has been written.
                    while (outputBufferIndex >= 0 && writtenFrames < framePaths.size()) {
                        ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                        if (MyApplication.isPro5Device) {
                            byte[] outData = new byte[info.size];
                            outputBuffer.get(outData);
                            // Flags are compared with ==, so a buffer carrying more than one flag
                            // goes to the final branch.
                            if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {// 表明该帧缓冲包含SPS和PPS
                                codecConfig = new byte[info.size];
                                codecConfig = outData;
                            } else if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {// 标识I帧
                                byte[] keyframe = new byte[info.size + codecConfig.length];
                                System.arraycopy(codecConfig, 0, keyframe, 0, codecConfig.length);
                                System.arraycopy(outData, 0, keyframe, codecConfig.length, outData.length);
                                if (trackIndex >= 0) {
                                    muxer.writeSampleData(trackIndex, outputBuffer, info);
                                }
                            } else {
                                if (trackIndex >= 0) {
                                    muxer.writeSampleData(trackIndex, outputBuffer, info);
                                }
                            }
                            // On this path every dequeued buffer counts, codec-config data
                            // included.
                            writtenFrames++;
                        } else if (info.size != 0) {
                            if (trackIndex >= 0) {
                                muxer.writeSampleData(trackIndex, outputBuffer, info);
                            }
                            writtenFrames++;
                        }

                        // 编码行一帧,将缓冲流返回到编码器
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = codec.dequeueOutputBuffer(info, 0);
                        // progressListener must be set before encode; it receives the number of
                        // buffers written so far.
                        this.progressListener.onProgress(writtenFrames);
                    }
                }

                index++;
            }

            // A cancelled run deletes the output file but still returns true.
            if (cancelled) {
                File file = new File(outputPath);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Holds the last codec-config buffer seen on the buffer-input path, used as the prefix of
     * key-frame data.
     */
    public byte[] codecConfig;

    /**
     * Only sets a flag, which the drain loop checks at the top of each pass, so the current pass
     * finishes first.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public static interface ProgressListener {
        public void onProgress(int progress);

    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Copies the Y plane unchanged, then exchanges the bytes at w*h+i and w*h+i+1 for each even i
     * in the chroma region.
     */
    private void convertYuv(byte[] orgdata, byte[] dstdata, int mWidth, int mHeight) {
        // If either array is null, it returns and leaves dstdata unchanged.
        if (null == orgdata || dstdata == null) {
            return;
        }
        System.arraycopy(orgdata, 0, dstdata, 0, mWidth * mHeight);

        int i = 0;
        for (i = 0; i < (mWidth * mHeight); i++) {
            dstdata[i] = orgdata[i];
        }
        // For a 4x2 frame, i takes 0 and 2, so the chroma bytes at 8,9 and at 10,11 are each
        // exchanged; both arrays need at least w*h*3/2 bytes.
        for (i = 0; i < (mWidth * mHeight / 2); i += 2) {
            dstdata[i + (mWidth * mHeight) + 1] = orgdata[i + (mWidth * mHeight)];
        }

        for (i = 0; i < (mWidth * mHeight / 2); i += 2) {
            dstdata[i + (mWidth * mHeight)] = orgdata[i + (mWidth * mHeight) + 1];
        }
    }

}
