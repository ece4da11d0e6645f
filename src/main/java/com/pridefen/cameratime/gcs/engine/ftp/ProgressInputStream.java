package com.pridefen.cameratime.gcs.engine.ftp;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the file stream that FtpUploader hands to FTPClient.storeFile and reports how many bytes
 * have been read so far, as status "ftp文件正在上传" (the presenter matches this exact string and
 * turns index / file.length() into the percent shown).
 * Reports are sent when the count has grown by at least 1 % of the file since the last one, and
 * once at the end of the stream.
 */
public class ProgressInputStream extends FilterInputStream {

    public static final String STATUS_UPLOADING = "ftp文件正在上传";

    private final FtpUploader.UploadCallback callback;
    private final File file;
    private final long step;
    private long bytesRead = 0;
    private long lastReported = 0;
    private boolean endReported = false;

    public ProgressInputStream(InputStream in, FtpUploader.UploadCallback callback, File file) {
        super(in);
        this.callback = callback;
        this.file = file;
        long length = file != null ? file.length() : 0;
        this.step = Math.max(1, length / 100);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            advance(1);
        } else {
            reportEnd();
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            advance(n);
        } else if (n < 0) {
            reportEnd();
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            advance(skipped);
        }
        return skipped;
    }

    private void advance(long n) {
        bytesRead += n;
        if (bytesRead - lastReported >= step) {
            report();
        }
    }

    private void reportEnd() {
        if (!endReported) {
            endReported = true;
            if (bytesRead != lastReported) {
                report();
            }
        }
    }

    private void report() {
        lastReported = bytesRead;
        if (callback != null) {
            callback.onStatus(STATUS_UPLOADING, bytesRead, file);
        }
    }
}
