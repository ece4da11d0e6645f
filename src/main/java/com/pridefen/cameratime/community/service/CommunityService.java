/*
 * Lazily created singleton that uploads stored flight data one user at a time. upload() loads the
 * user list and starts from the shared index. uploadIndex builds a JSON document of that user's
 * flights and posts it as the "data" form field. Each successful response deletes that user's
 * local data, advances index and schedules the next user one second later on the main handler.
 * When index passes the user count it resets to 0. The uploading flag stops a second upload()
 * while a pass is running; it is cleared when the pass ends, on an exception or on a request
 * error. fetchTotalTime separately caches the logged-in user's total flying time.
 */
package com.pridefen.cameratime.community.service;

import android.content.Context;
import android.text.TextUtils;

import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.model.ItemInfo;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.config2.DeviceInfo;
import com.pridefen.cameratime.common.net.BeanCallback;
import com.pridefen.cameratime.common.net.HttpClient;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.FlightDataJson;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.UserInfoBean;
import me.lxw.dtl.util.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CommunityService {

    private static CommunityService instance;
    private Context context;
    private FlightDataJson flightJson;
    private ImageTaskStore imageTaskStore;
    private int index = 0;
    private boolean uploading;
    private int itemCount;
    private ArrayList<ItemInfo> items;
    private CommunityService(Context context) {
        this.context = context;
        flightJson = new FlightDataJson();
        imageTaskStore = ImageTaskStore.getInstance(context);
    }

    /**
     * Creates the instance without synchronization. The context from the first call is kept, and
     * later arguments are ignored.
     */
    public static CommunityService getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityService(context);
        }
        return instance;
    }

    public void upload(final String uploadUrl) {
        if (!uploading) {
            uploading = true;
            try {
                items = imageTaskStore.getUsers();
                itemCount = items.size();
                LogUtils.logError("UploadUserLevel mUser", "mUser.size() = " + itemCount);
                if (itemCount == 0) {
                    uploading = false;
                    return;
                } else {
                    // Starts at index, which is 0 unless an earlier pass stopped on a request
                    // error and did not reset it.
                    uploadIndex(uploadUrl, index);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploading = false;
            }
        }
    }

    private void postDelayedUpload(final String uploadUrl, final int current) {
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadIndex(uploadUrl, current);
            }
        }, 1000);
    }

    private void uploadIndex(final String uploadUrl, int current) {
        try {
            // All users have been handled, so index resets and uploading clears; the next upload()
            // then starts a new pass.
            if (current >= itemCount) {
                index = 0;
                uploading = false;
            } else {
                ItemInfo userId = items.get(current);
                ArrayList<ItemInfo> flightInfos = imageTaskStore.getFlights(userId.key);
                // The user's key serves as the email in the JSON. It is also passed below as the
                // token that names whose local data is deleted after success.
                flightJson.setEmail(userId.key);
                flightJson.setDeviceInfo(DeviceInfo.deviceModel, DeviceInfo.deviceVersion, DeviceInfo.deviceSerial);
                // flightJson is shared across users. initFlightArray starts a new flight list, and
                // cleanup resets the whole object after each successful post.
                flightJson.initFlightArray();
                // Each flight gets one object holding its id, its sensor flags and its flight
                // records.
                for (ItemInfo flightInfo : flightInfos) {
                    flightJson.newFlightObject();
                    flightJson.setFlyId(flightInfo.value);
                    flightJson.putSensorFlags(imageTaskStore.querySensorRecords(userId.key, flightInfo.value));
                    flightJson.putFlightRecords(imageTaskStore.queryFlightRecords(userId.key, flightInfo.value), flightInfo.value);
                    flightJson.addFlightObject();
                }
                flightJson.attachFlightArray();
                uploadJson(uploadUrl, flightJson.toJsonString(), userId.key);
            }
        } catch (Exception e) {
            uploading = false;
            e.printStackTrace();
        }
    }

    public void uploadJson(final String url, String json, final String token) {
        LogUtils.logError("UploadUserLevel", "json = " + json);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", json);
        RequestManager.getInstance().post(url, this, params, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the pass without advancing index or calling cleanup, so the failed user's
                // local data is kept.
                uploading = false;
                CameraState.isSlowMotion = false;
            }

            public void handleResponse(String response, int id) {
                LogUtils.logError("UploadUserLevel mCurrent", "======" + index);

                // True for the last user; for example, with 3 users this is when index is 2.
                if (index + 1 == itemCount) {
                    CameraState.isSlowMotion = false;
                }
                // Local data is deleted only after the server responds, and then the next user is
                // scheduled. After the last user, index equals itemCount and the delayed run ends
                // the pass.
                cleanup(token);
                index++;
                postDelayedUpload(url, index);
            }
        });
    }

    /**
     * Clears the JSON builder and deletes the sensor, flight and user rows for key. It then calls
     * ensureFlightRecord, so the flight current in preferences gets a new sensor record if its
     * rows were just removed. Exceptions are only printed.
     */
    public void cleanup(String key) {
        try {
            flightJson.reset();
            imageTaskStore.deleteSensorData(key);
            imageTaskStore.deleteFlightData(key);
            imageTaskStore.deleteUserData(key);
            CommunityManager.ensureFlightRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  用户总飞行时长
     */
    public void fetchTotalTime() {
        // Does nothing when no user is logged in.
        if (UserUtils.isLoggedIn()) {
            final String userId = UserUtils.getUserId();
            HttpClient.getRequest("userFlyTotalTime", "/user/getuser", new BeanCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean response) {
                    if (response != null && response.getData() != null) {
                        long totaltime = response.getData().getTotaltime();
                        LogUtils.logError("**^^**获取当前用户的信息-总时间:" + totaltime);

                        // Caches the total under the user id read before the request was sent.
                        UserUtils.putLong(userId, totaltime);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.logError("**^^**UploadUserLevel Exception totaltime: " + msg);
                }
            });
        }
    }
}
