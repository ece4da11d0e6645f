/*
 * Stand-in for the unserved FFmpeg wrapper (com.zero.sdk.ffmpeg, a native library that is not
 * available): only the members this app calls. The work is handed on to served Java packages:
 * org.mp4parser (muxer, isoparser) cuts a clip and muxes a sound track into it without
 * re-encoding; org.jcodec (jcodec) decodes frames. Each call returns 0 when its output is made and
 * FAILURE (-1) when it is not.
 */
package com.zero.sdk.ffmpeg;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public final class FFmpegDecoder {

    public static final int FAILURE = -1;
    /** Frames decodeFile hands over: the fast-motion clip is 10 s at 20 frames per second. */
    static final int DIVE_FRAMES = 200;

    private static volatile boolean stopped;

    private FFmpegDecoder() {
    }

    /**
     * Writes the video's picture tracks with the audio file's sound track, cut to the video's
     * length, in place of any sound the video had.
     */
    public static int mergeAudioInVideo(String videoPath, String audioPath, String outputPath) {
        try {
            Movie video = MovieCreator.build(videoPath);
            Movie result = new Movie();
            double seconds = 0;
            for (Track track : video.getTracks()) {
                if (!"soun".equals(track.getHandler())) {
                    result.addTrack(track);
                    seconds = Math.max(seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
                }
            }
            for (Track track : MovieCreator.build(audioPath).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    result.addTrack(new ClippedTrack(track, 0, sampleAt(track, seconds)));
                }
            }
            write(result, outputPath);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    /**
     * Copies durationSeconds of the input from startSeconds on; the cut starts at the key frame at
     * or before startSeconds, as a cut without re-encoding must.
     */
    public static int cutVideo(int startSeconds, int durationSeconds, String inputPath, String outputPath,
                               IFFmpegCallBack callBack) {
        try {
            Movie movie = MovieCreator.build(inputPath);
            double start = startSeconds;
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    long key = sync[0];
                    for (long s : sync) {
                        if (s - 1 <= sampleAt(track, startSeconds)) {
                            key = s;
                        }
                    }
                    start = timeOf(track, key - 1);
                }
            }
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                result.addTrack(new ClippedTrack(track, sampleAt(track, start), sampleAt(track, start + durationSeconds)));
            }
            write(result, outputPath);
            if (callBack != null && durationSeconds > 0) {
                callBack.onCallBack(durationSeconds, durationSeconds);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    /**
     * Decodes length seconds from start and hands {@value #DIVE_FRAMES} frames, evenly spread over
     * that range, to callBack as NV12 (Y plane, then interleaved U and V at half size).
     */
    public static int decodeFile(String path, int start, int length, ICallBack callBack) {
        stopped = false;
        try (FileChannelWrapper in = NIOUtils.readableChannel(new File(path))) {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            double fps = grab.getVideoTrack().getMeta().getTotalFrames() / grab.getVideoTrack().getMeta().getTotalDuration();
            int rangeFrames = Math.max(1, (int) Math.round(length * fps));
            grab.seekToSecondPrecise(start);
            Picture picture = grab.getNativeFrame();
            int decoded = 0;
            for (int i = 0; i < DIVE_FRAMES && picture != null && !stopped; i++) {
                long wanted = (long) i * rangeFrames / DIVE_FRAMES;
                while (decoded < wanted) {
                    Picture next = grab.getNativeFrame();
                    if (next == null) {
                        break;
                    }
                    picture = next;
                    decoded++;
                }
                callBack.onPreview(nv12(picture));
            }
            return stopped ? FAILURE : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        }
    }

    public static void decodeFileStop() {
        stopped = true;
    }

    static byte[] nv12(Picture p) {
        int w = p.getCroppedWidth() & ~1, h = p.getCroppedHeight() & ~1;
        byte[] out = new byte[w * h * 3 / 2];
        byte[] y = p.getPlaneData(0), u = p.getPlaneData(1), v = p.getPlaneData(2);
        int stride = p.getPlaneWidth(0), cStride = p.getPlaneWidth(1);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[row * w + col] = (byte) (y[row * stride + col] + 128);
            }
        }
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                out[w * h + row * w + col * 2] = (byte) (u[row * cStride + col] + 128);
                out[w * h + row * w + col * 2 + 1] = (byte) (v[row * cStride + col] + 128);
            }
        }
        return out;
    }

    /** Index of the first sample at or after {@code seconds} (the sample count past the end). */
    static long sampleAt(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale(), time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time >= seconds - 1e-6) {
                return i;
            }
            time += durations[i] / scale;
        }
        return durations.length;
    }

    static double timeOf(Track track, long sample) {
        long[] durations = Arrays.copyOf(track.getSampleDurations(), (int) sample);
        return Arrays.stream(durations).sum() / (double) track.getTrackMetaData().getTimescale();
    }

    static void write(Movie movie, String outputPath) throws Exception {
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }
}
