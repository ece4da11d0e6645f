/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * Writes the response body to destFileDir/destFileName (creating the folder), reports progress
 * on the main thread (the last report, after the file is closed, is exactly 1.0) and delivers
 * the File. The app overrides either onResponse(File, int) or onResponse(Object, int), so both
 * exist: the Object one hands on to the File one.
 */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<Object> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public Object parseNetworkResponse(Response response, final int id) throws IOException {
        if (destFileDir == null || destFileName == null) {
            throw new IOException("No destination file given");
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create folder " + dir);
        }
        final File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long written = 0;
        int lastPercent = -1;
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                if (total > 0 && written < total) {
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress((float) written / (float) total, total, id);
                    }
                }
            }
            out.flush();
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
        // Reported after the file is closed, so a listener may read it when progress is 1.
        postProgress(1f, total > 0 ? total : written, id);
        return file;
    }

    private void postProgress(final float progress, final long total, final int id) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total, id);
            }
        });
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((File) response, id);
    }

    public void onResponse(File response, int id) {
    }
}
