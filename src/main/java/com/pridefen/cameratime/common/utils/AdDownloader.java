package com.pridefen.cameratime.common.utils;

import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads splash ad images in the background. Each image is saved as dir + md5, the name
 * SplashPresenter looks for, and is kept only if its content really has that MD5.
 */
public class AdDownloader {

    /** md5 values being downloaded now, so a second splash does not fetch the same image again. */
    private static final Set<String> running = new HashSet<>();

    /**
     * @param urls key md5, value image url
     * @param dir  target folder, ending with "/"
     */
    public static void download(Map<String, String> urls, String dir) {
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            downloadOne(entry.getKey(), entry.getValue(), dir);
        }
    }

    private static void downloadOne(final String md5, String url, final String dir) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (running) {
            if (!running.add(md5)) {
                return;
            }
        }
        // Written under a temporary name first, so a broken download never sits under the md5 name.
        final String tmpName = md5 + ".temp";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir, tmpName) {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws IOException {
                // Runs on the okhttp worker thread, so hashing the file does not block the UI.
                File tmp = (File) super.parseNetworkResponse(response, id);
                String fileMd5 = Md5Utils.fileMd5(tmp);
                if (!md5.equals(fileMd5)) {
                    tmp.delete();
                    throw new IOException("md5 mismatch for ad " + md5 + ": " + fileMd5);
                }
                File target = new File(dir, md5);
                if (target.exists()) {
                    target.delete();
                }
                if (!tmp.renameTo(target)) {
                    tmp.delete();
                    throw new IOException("Cannot rename " + tmp + " to " + target);
                }
                return target;
            }

            @Override
            public void onResponse(File response, int id) {
                finished(md5);
                LogUtils.logDebug("splash ad downloaded " + response.getAbsolutePath());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                finished(md5);
                AssetUtil.deleteFile(new File(dir, tmpName).getPath());
                LogUtils.logError("splash ad download failed " + md5 + " " + e);
            }
        });
    }

    private static void finished(String md5) {
        synchronized (running) {
            running.remove(md5);
        }
    }
}
