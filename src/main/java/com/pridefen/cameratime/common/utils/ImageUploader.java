/*
 * Uploads one local image and shares it. upload() hashes the file on a pool thread, then asks the
 * server whether "A" plus that hash is already stored; status 0 brings temporary storage
 * credentials used to put the file into an OSS bucket, after which the upload is reported, and a
 * confirmed report or an already-stored status leads to syncToDiscover posting the image size and
 * address. fileMd5 and uploadParams carry state between these steps, which are chained only
 * through callbacks. Each server step stops without retry when no network is available, and any
 * unhandled status ends the chain.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.community.bean.BaseHttpBean;
import com.pridefen.cameratime.community.bean.CheckCallBack;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    private Context context;
    private String filePath;
    private String logTag = "*****" + this.getClass().getSimpleName();

    /**
     * Digest of the file from Md5Utils, set on the pool thread; every server filename and object
     * key uses it with an "A" prefix.
     */
    private String fileMd5;
    private Gson gson = new Gson();
    /**
     * Parsed check response; for status 0 it supplies the credentials, endpoint, bucket and object
     * path prefix for the put.
     */
    private CheckCallBack uploadParams;
    private OSSAsyncTask uploadTask;

    public ImageUploader(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public void upload() {
        // A null or empty path starts nothing and reports nothing.
        if (TextUtils.isEmpty(filePath))
            return;

        // Hashing reads the whole file, so it runs on a cached pool thread; the rest of the chain
        // continues from network callbacks.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                fileMd5 = Md5Utils.fileMd5(new File(filePath));
                // An empty digest ends the upload here.
                if (!TextUtils.isEmpty(fileMd5))
                    checkUploaded();
            }
        });
    }

    private void checkUploaded() {
        if (!NetworkUtils2.isNetworkAvailable())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("ispic", "1");
        // The report step sends this same "A" plus hash name, so both requests refer to one file.
        params.put("filename", "A" + fileMd5);
        RequestManager.getInstance().post(ApiEndpoints.videoIndex2Url, this, params, new StatusCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                LogUtils.logError(logTag, "checkIsAlreadyUploaded-onError");
            }

            @Override
            public void onResponse(Object response, int id) {
                // StatusCallback hands over null for an empty or unreadable body.
                if (response != null) {
                    handleResponse((String) response, id);
                }
            }

            public void handleResponse(String arg0, int arg1) {
                handleCheckResponse(arg0);
            }
        });
    }

    private void handleCheckResponse(String response) {
        LogUtils.logError(logTag+"str", "str==" + response);
        try {
            // A body Gson cannot map, or one that maps to null, ends in the catch below with only
            // a stack trace.
            uploadParams = gson.fromJson(response, CheckCallBack.class);
            int status = uploadParams.getStatus();
            LogUtils.logError(logTag + "getUpParamsState", "getUpParamsState==" + status);

            // Status 1 skips the put and goes straight to syncing, 0 starts the put, 601 is only
            // logged, and any status outside these branches is ignored.
            if (status == 1) // 已经上传过，跳过上传
                syncToDiscover();
            else  if (status == 0) {
                uploadParams = gson.fromJson(response, CheckCallBack.class);
                uploadToOss();
            } else if (status == 601) {
                LogUtils.logError(logTag+"没有文件名", "没有文件名");
            } else if (UserUtils.isSessionInvalidCode(status)) {
                UserUtils.logout();
                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
            } else if (219 == status) { // 未登录
                AppDialogs.showToast(AppDialogs.getAppContext().getString(
                        R.string.Setting_NOLogin));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadToOss() {
        // The temporary key id, secret and token from the check response make up the credentials;
        // a new client is built for each upload.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(uploadParams.getKeyid(),
                uploadParams.getKeysecret(),uploadParams.getKeytoken());

        OSS oss = new OSSClient(context.getApplicationContext(), uploadParams.getEndpoint(), credentialProvider, new ClientConfiguration());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpg");//设置文件类型
        // The object key is the server's prefix, "/A", the hash and ".jpg": prefix "pics" and hash
        // "abc123" give "pics/Aabc123.jpg". The content type stays image/jpg whatever the file
        // holds.
        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadParams.getBucketname(), uploadParams.getObjectname() + "/A" + fileMd5 + ".jpg", filePath,metadata);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged.
                logProgress(request, currentSize, totalSize);
            }

            public void logProgress(PutObjectRequest request,
                                    long currentSize, long totalSize) {
                Log.e(logTag+"PutObject", "currentSize: " + currentSize
                        + " totalSize: " + totalSize);
            }
        });

        uploadTask = oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only a successful put moves on to reporting.
                uploadSucceeded(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                uploadFailed(request, clientExcepion, serviceException);
            }

            public void uploadSucceeded(PutObjectRequest request, PutObjectResult result) {
                Log.e(logTag+"PutObject", "UploadSuccess");
                reportUploadSuccess();
            }

            public void uploadFailed(PutObjectRequest request,
                                     ClientException clientExcepion,
                                     ServiceException serviceException) {
            }
        });
    }

    private void reportUploadSuccess() {
        // Reached only after a successful put; with no network the report is dropped without
        // retry.
        if (!NetworkUtils2.isNetworkAvailable())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("ispic", "1");
        params.put("filename", "A" + fileMd5);
        LogUtils.logError(logTag+"上传aliyun成功回调", "mFileMd5：A" + fileMd5);

        RequestManager.getInstance().post(ApiEndpoints.setVideo2Url, this, params, new StatusCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                LogUtils.logError(logTag, "上传aliyun成功回调-onError");
            }

            @Override
            public void onResponse(Object response, int id) {
                // StatusCallback hands over null for an empty or unreadable body.
                if (response != null) {
                    handleResponse((String) response, id);
                }
            }

            public void handleResponse(String arg0, int arg1) {
                handleReportResponse(arg0);
            }
        });
    }

    private void handleReportResponse(String response) {
        LogUtils.logError(logTag+"上传aliyun成功回调-onResponse：response：", response);
        try {
            // A missing or non-integer status throws JSONException, which is caught below.
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            // 1 confirms the record and moves to syncing; 219 shows a login prompt; any other
            // status ends the chain.
            if (status == 1) {
                LogUtils.logError(logTag+"上传aliyun成功回调-成功");
                syncToDiscover();
            } else if (status == 219) {
                AppDialogs
                        .showToast(AppDialogs
                                .getString2(R.string.unlogin_please_login));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects fileMd5 to be set by upload() already; it is also reached directly from the status 1
     * check. Sends size, hash and address to "/Sync/para", and the result is only logged.
     */
    public void syncToDiscover() {
        int imageWidth, imageHeight;
        int rotationDegree = ImageUtils.getRotationDegree(filePath);
        int[] imageSize = ImageUtils.getImageSize(filePath);
        // 旋转 90/270 度时宽高互换
        if (rotationDegree == 0 || rotationDegree == 180) {
            imageWidth = imageSize[0];
            imageHeight = imageSize[1];
        } else {
            imageWidth = imageSize[1];
            imageHeight = imageSize[0];
        }
        LogUtils.logError(logTag+"请求同步分享图片到发现:" + ("imageWidth:" + imageWidth + "|||imageHeight:" + imageHeight));

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getUserId());
        params.put("filemd5", "A" + fileMd5);
        params.put("ispic", "1");
        params.put("width", "" + imageWidth);
        params.put("height", "" + imageHeight);
        // The address is sent only when location is enabled and the address is not blank;
        // otherwise an empty string keeps the key present.
        if (LocationUtils.isLocationEnabled(
                context, false)) {
            params.put("address",
                    StringUtils.isBlank(LocationUtils.address) ? "" : LocationUtils.address);
        } else {
            params.put("address", "");
        }


        LogUtils.logError(logTag+"请求同步分享图片到发现:mFileMd5:A" + fileMd5 + "|||userid = " + UserUtils.getUserId());

        HttpClient.postForm(
                this,
                "/Sync/para",
                params,
                new BeanCallback<BaseHttpBean>() {
                    @Override
                    public void onSuccess(BaseHttpBean bean) {
                        // A null bean or any status other than 1 is logged as an error and nothing
                        // else happens.
                        if (bean != null && bean.getStatus() == 1) {
                            LogUtils.logError(logTag+"请求同步分享图片到发现-onSuccess:response = " + bean.toString());
                        } else {
                            LogUtils.logError(logTag+"请求同步分享图片到发现-onSuccess-ERROR");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtils.logError(logTag+"请求同步分享图片到发现-onFailure:errorMsg = " + errorMsg);
                    }
                });
    }
}
