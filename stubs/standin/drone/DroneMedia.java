package standin.drone;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}): the content of the videos in its
 * camera storage. Each is a real, small H.264 MP4 (no sound, as the drone's camera records),
 * encoded with jcodec when first asked for: a moving gradient of {@value #WIDTH}x{@value #HEIGHT}
 * at {@value #FPS} frames per second. Made once per length and tint, then shared.
 */
public final class DroneMedia {

    public static final int WIDTH = 160, HEIGHT = 96, FPS = 10;
    /** Length of the videos the drone lists, in seconds. */
    public static final int VIDEO_SECONDS = 4;

    private static final Map<String, byte[]> made = new HashMap<>();

    private DroneMedia() {
    }

    /** An MP4 of {@code seconds} seconds, tinted by {@code tint} (0-255). */
    public static synchronized byte[] video(int seconds, int tint) {
        String key = seconds + "/" + tint;
        byte[] mp4 = made.get(key);
        if (mp4 == null) {
            try {
                File tmp = File.createTempFile("drone-video", ".mp4");
                try {
                    writeVideo(tmp, seconds, tint);
                    mp4 = Files.readAllBytes(tmp.toPath());
                } finally {
                    tmp.delete();
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot encode a stand-in video", e);
            }
            made.put(key, mp4);
        }
        return mp4;
    }

    /** Writes an MP4 of {@code seconds} seconds to {@code file}. */
    public static void writeVideo(File file, int seconds, int tint) throws IOException {
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, FPS);
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        for (int f = 0; f < seconds * FPS; f++) {
            for (int row = 0; row < HEIGHT; row++) {
                for (int col = 0; col < WIDTH; col++) {
                    int i = (row * WIDTH + col) * 3;
                    // jcodec keeps samples as value - 128
                    rgb[i] = (byte) (((col + f * 4) * 255 / WIDTH) % 256 - 128);
                    rgb[i + 1] = (byte) (row * 255 / HEIGHT - 128);
                    rgb[i + 2] = (byte) (tint - 128);
                }
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
    }

    /** Announces the whole file, sends half of it and stops (the caller closes the connection). */
    static void breakOff(OutputStream out, byte[] body) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body, 0, body.length / 2);
        out.flush();
    }
}
