/*
 * Stand-in for the unserved FFmpeg wrapper (com.zero.sdk.ffmpeg, a native library that is not
 * available): only the members this app calls. cropVideo hands on to org.jcodec (jcodec): it
 * decodes each frame, cuts the filter's rectangle out of it and encodes the result as H.264 MP4 at
 * the source's frame rate (the picture only: the drone's videos have no sound). As FFmpeg does, it
 * logs its progress, a "time=HH:MM:SS.xx" line per frame, to av_log.txt on the phone's external
 * storage, which the app's progress reader follows. It returns 0 when the output is made and
 * FAILURE (-1) when it is not.
 */
package com.zero.sdk.ffmpeg;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.scale.ColorUtil;
import org.jcodec.common.model.Picture;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Locale;

public final class FFmpegFilter {

    public static final int FAILURE = -1;

    private static volatile boolean cancelled;

    private FFmpegFilter() {
    }

    /** filter is "crop=W:H:X:Y", as FFmpeg's crop filter takes it. */
    public static int cropVideo(String inputPath, String outputPath, String filter) {
        cancelled = false;
        File out = new File(outputPath);
        try (FileChannelWrapper in = NIOUtils.readableChannel(new File(inputPath));
             Writer log = new FileWriter(new File(Environment.getExternalStorageDirectory(), "av_log.txt"), true)) {
            String[] v = filter.substring(filter.indexOf('=') + 1).split(":");
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            int fps = (int) Math.round(grab.getVideoTrack().getMeta().getTotalFrames()
                    / grab.getVideoTrack().getMeta().getTotalDuration());
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(out, Math.max(1, fps));
            Picture frame;
            for (int n = 1; (frame = grab.getNativeFrame()) != null && !cancelled; n++) {
                int w = Math.min(Integer.parseInt(v[0]), frame.getCroppedWidth()) & ~1;
                int h = Math.min(Integer.parseInt(v[1]), frame.getCroppedHeight()) & ~1;
                int x = Math.max(0, Math.min(Integer.parseInt(v[2]), frame.getCroppedWidth() - w)) & ~1;
                int y = Math.max(0, Math.min(Integer.parseInt(v[3]), frame.getCroppedHeight() - h)) & ~1;
                encoder.encodeNativeFrame(crop(frame, w, h, x, y));
                double t = (double) n / Math.max(1, fps);
                log.write(String.format(Locale.ROOT, "frame=%5d fps=0.0 q=0.0 size=0kB time=%02d:%02d:%05.2f bitrate=N/A%n",
                        n, (int) t / 3600, (int) t / 60 % 60, t % 60));
                log.flush();
            }
            encoder.finish();
            if (cancelled) {
                out.delete();
                return FAILURE;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
            return FAILURE;
        }
    }

    public static void cancel() {
        cancelled = true;
    }

    /** The rectangle of src as an RGB picture, the form jcodec's encoder takes. */
    private static Picture crop(Picture src, int w, int h, int x, int y) {
        Picture rgb = Picture.create(src.getWidth(), src.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(src.getColor(), ColorSpace.RGB).transform(src, rgb);
        Picture dst = Picture.create(w, h, ColorSpace.RGB);
        for (int row = 0; row < h; row++) {
            System.arraycopy(rgb.getPlaneData(0), ((y + row) * src.getWidth() + x) * 3, dst.getPlaneData(0), row * w * 3, w * 3);
        }
        return dst;
    }
}
