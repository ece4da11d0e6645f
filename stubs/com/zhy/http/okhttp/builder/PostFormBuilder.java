/*
 * Stand-in for the unserved com.zhy:okhttputils SDK: only the members this app calls.
 * POST form request: url-encoded form without files, multipart/form-data with files.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static final class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FilePart> files = new ArrayList<FilePart>();

    /** Adds a file part under form field name, sent with the given file name. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    fb.add(e.getKey(), e.getValue());
                }
            }
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    mb.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (FilePart part : files) {
                String type = part.filename != null ? URLConnection.guessContentTypeFromName(part.filename) : null;
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                mb.addFormDataPart(part.name, part.filename, RequestBody.create(mediaType, part.file));
            }
            body = mb.build();
        }
        return new RequestCall(requestBuilder(parsedUrl()).post(body).build(), 0);
    }
}
