package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import standin.oss.OssServer;

/**
 * STAND-IN part of {@link BackendServer}: sharing a whole video (the gallery's and the editor's
 * share) or a picture (ShareUtils' picture share) by a link, with the file uploaded to the OSS
 * stand-in. Files are named by content: "A" + the file's MD5.
 *
 * <pre>
 * POST video, video/index2   filename, [ispic 1 = picture]   status 1 with {img, video} (the cover and
 *                            the share link) when that file is shared already, else 0 with STS keys
 *                            {keyid, keysecret, keytoken, endpoint, bucketname, objectname}; 601 no
 *                            filename; 219 logged out (flat fields, CheckCallBack)
 * POST video/setvideo2       filename, [ispic]   the uploaded object (objectname/filename.mp4, or .jpg)
 *                            is shared: its page is made and {status 1, img, video} answered; 0 when
 *                            nothing was uploaded
 * </pre>
 * The link is the shared file's page (served here, a query string follows so that the app can add
 * "&amp;lan="), the cover a video's first frame as JPEG (a picture is its own cover). Sync/para
 * (Feed) then posts a shared file by its name.
 */
public final class Videos {

    public static final String BUCKET = "standin-video";

    /** A shared file. */
    public static final class Shared {
        public final String name;
        public final boolean picture;
        /** The file as OSS serves it, its cover, its page (the link before the app's "&lan="). */
        public final String url, cover, link;

        Shared(String name, boolean picture, String url, String cover, String link) {
            this.name = name;
            this.picture = picture;
            this.url = url;
            this.cover = cover;
            this.link = link;
        }
    }

    private final BackendServer server;
    private final Map<String, Shared> shared = new HashMap<>();

    Videos(BackendServer server) {
        this.server = server;
        server.route("/video", true, this::check);
        server.route("/video/index2", true, this::check);
        server.route("/video/setvideo2", true, this::share);
    }

    /** The file shared under this name ("A" + MD5), or null. */
    public synchronized Shared shared(String name) {
        return shared.get(name);
    }

    private BackendServer.Reply check(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String name = Profiles.orEmpty(req.param("filename"));
        if (name.isEmpty()) {
            return BackendServer.Reply.status(601, "no file name");
        }
        Shared s = shared(name);
        if (s != null) {
            return BackendServer.Reply.status(BackendServer.OK, "").field("img", s.cover).field("video", s.link);
        }
        OssServer.Grant g = server.oss.grant(BUCKET);
        return BackendServer.Reply.status(BackendServer.FAIL, "").field("keyid", g.keyId).field("keysecret", g.secret)
                .field("keytoken", g.token).field("endpoint", server.oss.endpoint()).field("bucketname", BUCKET)
                .field("objectname", "video/" + u.uid);
    }

    private BackendServer.Reply share(BackendServer.Request req) {
        BackendServer.User u = server.requireLogin(req);
        String name = Profiles.orEmpty(req.param("filename"));
        boolean picture = "1".equals(req.param("ispic"));
        String key = "video/" + u.uid + "/" + name + (picture ? ".jpg" : ".mp4");
        byte[] file = server.oss.object(BUCKET, key);
        if (name.isEmpty() || file == null) {
            return BackendServer.Reply.status(BackendServer.FAIL, "file not uploaded");
        }
        String url = server.oss.url(BUCKET, key);
        String cover = picture ? url : server.serve("/share/video/" + name + ".jpg", firstFrame(file));
        String page = "<html><body>" + (picture ? "<img src=\"" + url + "\"/>"
                : "<video src=\"" + url + "\" poster=\"" + cover + "\" controls></video>") + "</body></html>";
        String link = server.serve("/share/video/" + name + ".html", page.getBytes(StandardCharsets.UTF_8)) + "?name=" + name;
        Shared s = new Shared(name, picture, url, cover, link);
        synchronized (this) {
            shared.put(name, s);
        }
        return BackendServer.Reply.status(BackendServer.OK, "").field("img", s.cover).field("video", s.link);
    }

    /** The MP4's first picture as JPEG, decoded with jcodec. */
    static byte[] firstFrame(byte[] mp4) {
        try {
            Picture frame = FrameGrab.createFrameGrab(new ByteBufferSeekableByteChannel(ByteBuffer.wrap(mp4), mp4.length))
                    .getNativeFrame();
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            BufferedImage img = new BufferedImage(frame.getCroppedWidth(), frame.getCroppedHeight(), BufferedImage.TYPE_INT_RGB);
            byte[] data = rgb.getPlaneData(0);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    int i = (y * frame.getWidth() + x) * 3;   // jcodec keeps samples as value - 128
                    img.setRGB(x, y, (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("not a video the stand-in can read: " + e, e);
        }
    }
}
