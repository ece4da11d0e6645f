/*
 * Holds the full server addresses the app requests, as public static strings made by joining a
 * base path with fixed subpaths. The static block runs rebuild when the class is first used,
 * taking AppConfig2.apiBaseUrl and h5BaseUrl as they are at that moment.
 * AppConfig2.applyServerLinks calls rebuild again after loading saved server addresses, so every
 * derived field follows the new base. sessionIdKey and thumbnailUrl are set by their own
 * initializers, and rebuild leaves them alone.
 */
package com.pridefen.cameratime.common.config;

/**
 * API服务端点
 */
public class ApiEndpoints {
    static {
        // Runs before the field declarations below. The fields rebuild assigns have no
        // initializers, so its values survive. Giving one of them an initializer would overwrite
        // the rebuilt value at class load, because static initializers run in textual order.
        rebuild();
    }

    /** Recomputes every address from AppConfig2.apiBaseUrl / h5BaseUrl (see AppConfig2.applyServerLinks). */
    static void rebuild() {
        apiBasePath = AppConfig2.apiBaseUrl + "/";
        // Only handbookUrl and termsOfServiceUrl are built on this H5 base.
        h5BasePath = AppConfig2.h5BaseUrl + "/";
        headerUrl = apiBasePath + "sign/getheader";
        versionUrl = apiBasePath + "version";
        loginUrl = apiBasePath + "sign/login";
        // Addresses that end in "?" expect the caller to append the query string directly after
        // the question mark.
        phoneStatusUrl = apiBasePath + "sign/getPhoneStatus?";
        verifyCodeUrl = apiBasePath + "sign/verifyCode?";
        registerUrl = apiBasePath + "sign/reg";
        signUrl = apiBasePath + "sign?";
        logoutUrl = apiBasePath + "sign/loginout";
        getPasswordUrl = apiBasePath + "sign/getpasswd?";
        verifyPassCodeUrl = apiBasePath + "sign/verifyPassCode?";
        setPasswordUrl = apiBasePath + "sign/setPasswd";
        sourceHeadUrl = apiBasePath + "SOURCE_HEAD";
        // Same path as logoutUrl, so either name gives the same address.
        logoutAliasUrl = apiBasePath + "sign/loginout";
        dataUploadUrl = apiBasePath + "data/up";
        customerUrl = apiBasePath + "customer";
        commentUrl = apiBasePath + "comment";
        userBackgroundUploadUrl = apiBasePath + "user/upbg";
        isLoginUrl = apiBasePath + "sign/isLogin";
        messageUrl = apiBasePath + "message";
        dataUpdateUrl = apiBasePath + "data/updata";
        videoUrl = apiBasePath + "video";
        setVideoUrl = apiBasePath + "video/setvideo";
        videoIndex2Url = apiBasePath + "video/index2";
        setVideo2Url = apiBasePath + "video/setvideo2";
        addDragImageUrl = apiBasePath + "drag/addimg";
        checkDragUrl = apiBasePath + "drag/check";
        // Already carries the query v=2, so any further parameter must be joined with "&" rather
        // than "?".
        versionV2Url = apiBasePath + "version?v=2";
        flyUpdateUrl = apiBasePath + "flyup/updata";
        imageUpdateUrl = apiBasePath + "upimg/updata";
        handbookUrl = h5BasePath + "html/handbook/";
        termsOfServiceUrl = h5BasePath + "html/termsOfService/";
        adsScreenUrl = apiBasePath + "ads/screen";
        // Community facade (HttpApi): no code of the app gives these paths (the original ones are
        // unknown); they follow the known ones, and the backend stand-in answers them.
        discoveryListUrl = apiBasePath + "nmpai/discoveryList";
        // The alert endpoints share the notice/ prefix: the type list, list, delete-type,
        // delete-one and delete-all calls differ only in the last segment.
        alertTypeListUrl = apiBasePath + "notice/typeList";
        alertListUrl = apiBasePath + "notice/list";
        deleteAlertTypeUrl = apiBasePath + "notice/delType";
        deleteNotificationUrl = apiBasePath + "notice/del";
        deleteAllAlertsUrl = apiBasePath + "notice/delAll";
        // Reply and report use the mpai/ prefix, while the discovery list uses nmpai/ and the fly
        // list and rank use usernew/. Each subpath is joined to the same API base, so only the
        // prefix text tells them apart.
        replyListUrl = apiBasePath + "mpai/replyList";
        replyUrl = apiBasePath + "mpai/reply";
        reportUrl = apiBasePath + "mpai/report";
        flyListUrl = apiBasePath + "usernew/flyList";
        flyRankUrl = apiBasePath + "usernew/flyRank";
    }

    // API服务基础路径
    public static String apiBasePath;

    // H5页面资源基础路径
    public static String h5BasePath;

    /** 会话标识键名 */
    public  static String sessionIdKey="sessionId";

    // 获取请求头信息接口
    public static String headerUrl;

    // 版本检测接口
    public static String versionUrl;

    // 用户登录接口
    public static String loginUrl;

    // 获取手机号状态接口
    public static String phoneStatusUrl;

    // 校验手机验证码接口
    public static String verifyCodeUrl;

    // 用户注册接口
    public static String registerUrl;

    // sign接口
    public static String signUrl;

    // 用户登出接口
    public static String logoutUrl;

    // 忘记密码获取验证码接口
    public static String getPasswordUrl;

    // 忘记密码校验验证码接口
    public static String verifyPassCodeUrl;

    // 忘记密码设置密码接口
    public static String setPasswordUrl;

    // SOURCE_HEAD接口
    public static String sourceHeadUrl;

    // 用户登出接口（与logoutUrl相同）
    public static String logoutAliasUrl;

    // 数据上传接口
    public static String dataUploadUrl;

    // 客户相关接口
    public static String customerUrl;

    // 评论相关接口
    public static String commentUrl;

    // 上传用户背景接口
    public static String userBackgroundUploadUrl;

    // 检查登录状态接口
    public static String isLoginUrl;

    // 消息管理接口
    public static String messageUrl;

    // 数据更新接口
    public static String dataUpdateUrl;

    // 视频接口
    public static String videoUrl;

    // 设置视频接口
    public static String setVideoUrl;

    // 视频列表接口v2
    public static String videoIndex2Url;

    // 设置视频接口v2
    public static String setVideo2Url;

    // 拖拽图片添加接口
    public static String addDragImageUrl;

    // 拖拽图片检查接口
    public static String checkDragUrl;

    // 版本检测接口v2
    public static String versionV2Url;

    // 飞控升级接口
    public static String flyUpdateUrl;

    // 图传升级接口
    public static String imageUpdateUrl;

    // 设备使用手册H5页面地址
    public static String handbookUrl;

    // 服务条款H5页面地址
    public static String termsOfServiceUrl;

    // 广告服务接口
    public static String adsScreenUrl;

    // 发现列表接口（按标签）
    public static String discoveryListUrl;

    // 消息分类列表接口
    public static String alertTypeListUrl;

    // 某类消息列表接口
    public static String alertListUrl;

    // 删除某类消息接口
    public static String deleteAlertTypeUrl;

    // 删除单条消息接口
    public static String deleteNotificationUrl;

    // 清空全部消息接口
    public static String deleteAllAlertsUrl;

    // 评论列表接口
    public static String replyListUrl;

    // 发表评论/回复接口
    public static String replyUrl;

    // 举报接口
    public static String reportUrl;

    // 飞行记录列表接口
    public static String flyListUrl;

    // 飞行排行接口（sort: 0 总时间, 1 总里程）
    public static String flyRankUrl;

    // 缩略图地址
    public static String thumbnailUrl="http://www.adiumxtras.com/images/thumbs/dango_menu_bar_icon_set_11_19047_6240_thumb.png";

}
