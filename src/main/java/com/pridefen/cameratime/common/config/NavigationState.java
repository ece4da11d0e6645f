package com.pridefen.cameratime.common.config;

/**
 * 账户/流程相关的偏好键名与跨页面状态
 */
public class NavigationState {
    /** 当前账户流程："register"（注册）或 "retrive"（找回密码），由登录页设置 */
    public static String flowType = "";

    // 登录状态键名（0 未登录，1 已登录）
    public static final String userStatusKey = "u_status";

    // 用户排名键名
    public static final String userRankKey = "u_rank";

    // 用户等级键名
    public static final String userLevelKey = "u_level";

    // 用户头像地址键名
    public static final String userHeadUrlKey = "u_head_url";

    // 用户背景图地址键名
    public static final String userBackgroundUrlKey = "u_background_url";

    // 自动检测时被忽略的版本号键名
    public static final String KEY_IGNORE_VERSION = "ignore_version_code";

    // 强制升级时打开设备设置页所带的 extra
    public static final String forceUpdateExtraKey = "isForceUpdate";
    public static final boolean forceUpdateExtraValue = true;
}
