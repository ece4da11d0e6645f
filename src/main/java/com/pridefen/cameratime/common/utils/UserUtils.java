/*
 * Holds the signed-in user's session and profile in PrefsStore, with the token and user id also
 * cached in static fields so repeated reads skip the store. Setters write through to PrefsStore,
 * and getters read back with fixed defaults. isLoggedIn depends only on the stored user status, so
 * setting it to 0 is what marks the user as logged out. logout ties these together: it reports
 * analytics, sends a logout request whose result is ignored, resets every profile field, empties
 * the departing user's cache files, and finally posts event 123. The language helpers turn the
 * device's locale country into a numeric code unless a code is already stored.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config.NavigationState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.utility.datastore.StringFileStore;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/** 身份验证帮助类 */
public class UserUtils {

    /**
     * Built once at class initialization, so a later change to CameraState.filesRootPath is not
     * reflected here.
     */
    public static final String userBaseUrl = CameraState.filesRootPath + "user/";
    /**
     * Token cache; null until the first getToken or setToken call.
     */
    private static String cachedToken = null;
    /**
     * User id cache; null until the first getUserId or a setUserId call with a non-empty id.
     */
    private static String cachedUserId = null;

    /**
     * Returns true only for these five server codes; every other code returns false.
     */
    public static boolean isSessionInvalidCode(int code) {
        return code == 110
                || code == 107
                || code == 106
                || code == 100000011
                || code == 109;
    }

    /**
     * Updates the cache and the store together. Setting "" leaves the cache empty, so the next
     * getToken reads the store again.
     */
    public static void setToken(String token) {
        cachedToken = token;
        PrefsStore.saveValue(MyApplication.getAppContext(), ApiEndpoints.sessionIdKey, token);
    }

    /**
     * Returns the API token associated with the user account. If this value is already cached, the cached value
     * is returned. Otherwise the token is retrieved from {@link PrefsStore}.
     */
    public static String getToken() {
        // An empty cache counts as unset, so while the stored token is empty each call goes back
        // to PrefsStore.
        if (TextUtils.isEmpty(cachedToken)) {
            cachedToken = (String) PrefsStore.getValue(MyApplication.getAppContext(), ApiEndpoints.sessionIdKey, "");
        }
        return cachedToken;
    }

    public static void setUserStatus(int userStatus) {
        PrefsStore.saveValue(MyApplication.getAppContext(), NavigationState.userStatusKey, userStatus);
    }

    public static void setRecordNum(String number) {
        PrefsStore.saveValue(MyApplication.getAppContext(), "u_record_num", number);
    }

    public static void setRankNum(String rank) {
        PrefsStore.saveValue(MyApplication.getAppContext(), "u_rank_num", rank);
    }

    public static void setFavCount(String count) {
        PrefsStore.saveValue(MyApplication.getAppContext(), "u_fav_count", count);
    }

    /**
     * A missing key reads as "0", which is also the value logout writes.
     */
    public static String getUserId() {
        if (TextUtils.isEmpty(cachedUserId)) {
            cachedUserId = (String) PrefsStore.getValue(MyApplication.getAppContext(), "user_ID", "0");
        }
        return cachedUserId;
    }

    /**
     * A null or empty id is still saved but does not replace the cached one, so getUserId keeps
     * returning the previous non-empty id.
     */
    public static void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            cachedUserId = userId;
        }
        PrefsStore.saveValue(MyApplication.getAppContext(), "user_ID", userId);
    }

    public static String getUserName() {
        return (String) PrefsStore.getValue(MyApplication.getAppContext(), "user_name", AppDialogs.getString2(R.string.mine));
    }

    public static void setUserName(String userName) {
        PrefsStore.saveValue(MyApplication.getAppContext(), "user_name", userName);
    }

    /**
     * The default of 0 means a fresh install reads as logged out in isLoggedIn.
     */
    public static int getUserStatus() {
        return (Integer) PrefsStore.getValue(MyApplication.getAppContext(), NavigationState.userStatusKey, 0);
    }

    public static void setUserRank(int userRank) {
        PrefsStore.saveValue(MyApplication.getAppContext(), NavigationState.userRankKey, userRank);
    }

    public static void setUserLevel(int userLevel) {
        PrefsStore.saveValue(MyApplication.getAppContext(), NavigationState.userLevelKey, userLevel);
    }

    public static void setUserHeadUrl(String headUrl) {
        PrefsStore.saveValue(MyApplication.getAppContext(), NavigationState.userHeadUrlKey, headUrl);
    }

    public static String getUserHeadUrl() {
        return (String) PrefsStore.getValue(MyApplication.getAppContext(), NavigationState.userHeadUrlKey, "");
    }

    public static void setUserBackgroundUrl(String backgroundUrl) {
        PrefsStore.saveValue(MyApplication.getAppContext(), NavigationState.userBackgroundUrlKey, backgroundUrl);
    }

    public static void putLong(String key, long value) {
        PrefsStore.saveValue(MyApplication.getAppContext(), key, value);
    }

    public static long getLong(String key) {
        return (Long) PrefsStore.getValue(MyApplication.getAppContext(), key, 0L);
    }

    public static void putInt(String key, int value){
        PrefsStore.saveValue(MyApplication.getAppContext(), key, value);
    }

    /**
     * A stored value for key takes precedence. Otherwise the device's country maps to a code: zh
     * 0, en 1, jp 2, ko 3, tw 4, hk 5, fr 6, and anything else 1. For example, a KR locale gives
     * "ko" and then 3.
     */
    public static int getLanguageCode(String key) {
        if (PrefsStore.hasValue(MyApplication.getInstance(), key)) {
            return (int) PrefsStore.getValue(MyApplication.getAppContext(), key, 0);
        } else {
            String language = getLanguageCountry(MyApplication.getAppContext());
            if ("zh".equals(language)) {
                return 0;
            } else if ("jp".equals(language)) {
                return 2;
            } else if ("ko".equals(language)) {
                return 3;
            } else if ("hk".equals(language)) {
                return 5;
            } else if ("tw".equals(language)) {
                return 4;
            } else if ("en".equals(language)) {
                return 1;
            } else if ("fr".equals(language)) {
                return 6;
            } else {
                return 1;
            }
        }
    }

    /**
     * Matches the locale's country, case-insensitively, not its language, so fr_CA has country CA
     * and falls through to "en".
     */
    public static String getLanguageCountry(Context context) {
        String lang = "en";
        if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")) {
            lang = "zh";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("JP")) {
            lang = "jp";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("KR")) {
            lang = "ko";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("HK")) {
            lang = "hk";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("TW")) {
            lang = "tw";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("EN")) {
            lang = "en";
        } else if (context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("FR")) {
            lang = "fr";
        } else {
            lang = "en";
        }

        return lang;
    }


    public static void putString(String key, String value){
        PrefsStore.saveValue(MyApplication.getAppContext(), key, value);
    }

    /**
     * The positive button only finishes the top activity in ActivityStack and does not call
     * logout. The negative button adds no action.
     */
    public static void showLogoutDialog(Activity context, String msgTips) {
        new MaterialDialogBuilderL(context)
            .content(msgTips)
            .cancelable(false)
            .positiveText(R.string.Sure)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityStack.getInstance().finishTopActivity();
                }
            })
            .negativeText(R.string.Cancel)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                }
            })
            .show();
    }

    public static boolean isLoggedIn() {
        return getUserStatus() != 0;
    }

    public static void logout() {
        // Runs before any user data is cleared, while the id and token are still stored.
        AnalyticsUtils.forceReport();
        // Both callbacks are empty, so the local logout below goes ahead whether the server call
        // succeeds or fails.
        RequestManager.getInstance().get(ApiEndpoints.logoutUrl, "UserUtis", new StatusCallback() {
            @Override
            public void onResponse(Object response, int tag) {}

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
        clearEditData(MyApplication.getAppContext());
        String loggedOutUserId = getUserId();
        setUserId("0");
        setUserStatus(0);
        setToken("");
        setUserHeadUrl("");
        setUserBackgroundUrl("");
        setUserName("");
        setRecordNum("0");
        setRankNum("0");
        setFavCount("0");
        // These use the id read before setUserId("0"), so they clear the files of the user who
        // just logged out.
        StringFileStore.writeStringToFile(loggedOutUserId + "_cache_person_data", AppDialogs.getAppContext(), "");
        StringFileStore.writeStringToFile(loggedOutUserId + "_cache_published_medialist_data", AppDialogs.getAppContext(), "");
        // The rank is set to 1 and then its key is removed through PreferenceUtils, a different
        // helper from PrefsStore.
        setUserRank(1);
        PreferenceUtils.removeValue(MyApplication.getAppContext(), NavigationState.userRankKey);
        setUserLevel(1);
        // Posted last, after every field has been reset, so subscribers to code 123 see the
        // logged-out state.
        EventBus.getDefault().post(new EventCenter<>(123, true));
    }

    /**
     * Removes the five edit_data_* keys from PrefsStore.
     */
    private static void clearEditData(Context context) {
        PrefsStore.removeValue(context, "edit_data_nickname");
        PrefsStore.removeValue(context, "edit_data_name");
        PrefsStore.removeValue(context, "edit_data_tel");
        PrefsStore.removeValue(context, "edit_data_address");
        PrefsStore.removeValue(context, "edit_data_sex");
    }
}
