/*
 * Routes Glide's network loads through OkHttp so download progress can be reported, and checks
 * whether a URL already has a file in Glide's disk cache. registerProgressListener installs a
 * network interceptor that wraps every response body in ProgressResponseBody, whose counting
 * source calls the one shared listener on each read. isCached hashes a StringSignature of the URL
 * through CacheKeyHasher, which memoizes hashes, and probes the photo cache directory for the
 * matching file.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.pridefen.cameratime.common.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Glide helpers: download progress reporting and disk cache lookup.
 */
public class GlideProgressUtil {
    private static final CacheKeyHasher hasher = new CacheKeyHasher();

    public static boolean isCached(String url) {
        com.bumptech.glide.load.Key key = new com.bumptech.glide.signature.StringSignature(url);
        String hash = hasher.computeHash(key);
        File dir = Glide.getPhotoCacheDir(MyApplication.getAppContext());
        // The disk LRU cache names the file for value index 0 as the key plus .0; only that file
        // is probed.
        String safeKey = hash + ".0";
        File file = new File(dir, safeKey);
        return file.exists();
    }

    /*
     * Register global progress listener so that all glide requests can be showed progress
     */
    public static void registerProgressListener(Context context, final ProgressListener listener) {
        // Every GlideUrl load after this call uses this client, so the one listener receives
        // progress from all requests, with nothing telling them apart.
        OkHttpClient client = new OkHttpClient();

        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        });

        Glide.get(context).register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public interface ProgressListener {
        void onProgress(long bytesRead, long totalBytes, boolean isDone);
    }

    public static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        /**
         * Built once and reused, so repeated calls share one running total.
         */
        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // contentLength may be -1 when the length is unknown. A 1000-byte body read as
                    // 600, 400, then end gives (600, 1000, false), (1000, 1000, false), (1000,
                    // 1000, true).
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Computes the SHA-256 disk cache file name for a key the same way Glide does.
     */
    private static class CacheKeyHasher {
        /**
         * Holds up to 1000 key-to-hash entries, dropping the least recently used.
         */
        private final com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, String> cache = new com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, String>(1000);

        String computeHash(com.bumptech.glide.load.Key key) {
            String hash;
            // The lock covers only cache access, so two threads may hash the same key at once;
            // both get the same value.
            synchronized (cache) {
                hash = cache.get(key);
            }
            if (hash == null) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    key.updateDiskCacheKey(messageDigest);
                    hash = com.bumptech.glide.util.Util.sha256BytesToHex(messageDigest.digest());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                synchronized (cache) {
                    cache.put(key, hash);
                }
            }
            return hash;
        }
    }
}
