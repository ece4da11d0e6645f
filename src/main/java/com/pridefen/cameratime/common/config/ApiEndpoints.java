package com.pridefen.cameratime.common.config;

/**
 * API服务端点
 */
public class ApiEndpoints {
    // API服务基础路径
    public static final String apiBasePath = AppConfig2.apiBaseUrl + "/";

    // H5页面资源基础路径
    public static final String h5BasePath = AppConfig2.h5BaseUrl + "/";

    /** 会话标识键名 */
    public  static String sessionIdKey="sessionId";

    // 获取请求头信息接口
    public static final String headerUrl = apiBasePath + "sign/getheader";

    // 版本检测接口
    public static final String versionUrl = apiBasePath + "version";

    // 用户登录接口
    public static final String loginUrl = apiBasePath + "sign/login";

    // 获取手机号状态接口
    public static final String phoneStatusUrl = apiBasePath + "sign/getPhoneStatus?";

    // 校验手机验证码接口
    public static final String verifyCodeUrl = apiBasePath + "sign/verifyCode?";

    // 用户注册接口
    public static final String registerUrl = apiBasePath + "sign/reg";

    // sign接口
    public static final String signUrl = apiBasePath + "sign?";

    // 用户登出接口
    public static final String logoutUrl = apiBasePath + "sign/loginout";

    // 忘记密码获取验证码接口
    public static final String getPasswordUrl = apiBasePath + "sign/getpasswd?";

    // 忘记密码校验验证码接口
    public static final String verifyPassCodeUrl = apiBasePath + "sign/verifyPassCode?";

    // 忘记密码设置密码接口
    public static final String setPasswordUrl = apiBasePath + "sign/setPasswd";

    // SOURCE_HEAD接口
    public static final String sourceHeadUrl = apiBasePath + "SOURCE_HEAD";

    // 用户登出接口（与logoutUrl相同）
    public static final String logoutAliasUrl = apiBasePath + "sign/loginout";

    // 数据上传接口
    public static final String dataUploadUrl = apiBasePath + "data/up";

    // 客户相关接口
    public static final String customerUrl = apiBasePath + "customer";

    // 评论相关接口
    public static final String commentUrl = apiBasePath + "comment";

    // 上传用户背景接口
    public static final String userBackgroundUploadUrl = apiBasePath + "user/upbg";

    // 检查登录状态接口
    public static final String isLoginUrl = apiBasePath + "sign/isLogin";

    // 消息管理接口
    public static final String messageUrl = apiBasePath + "message";

    // 数据更新接口
    public static final String dataUpdateUrl = apiBasePath + "data/updata";

    // 视频接口
    public static final String videoUrl = apiBasePath + "video";

    // 设置视频接口
    public static final String setVideoUrl = apiBasePath + "video/setvideo";

    // 视频列表接口v2
    public static final String videoIndex2Url = apiBasePath + "video/index2";

    // 设置视频接口v2
    public static final String setVideo2Url = apiBasePath + "video/setvideo2";

    // 拖拽图片添加接口
    public static final String addDragImageUrl = apiBasePath + "drag/addimg";

    // 拖拽图片检查接口
    public static final String checkDragUrl = apiBasePath + "drag/check";

    // 版本检测接口v2
    public static final String versionV2Url = apiBasePath + "version?v=2";

    // 飞控升级接口
    public static final String flyUpdateUrl = apiBasePath + "flyup/updata";

    // 图传升级接口
    public static final String imageUpdateUrl = apiBasePath + "upimg/updata";

    // 设备使用手册H5页面地址
    public static final String handbookUrl = h5BasePath + "html/handbook/";

    // 服务条款H5页面地址
    public static final String termsOfServiceUrl = h5BasePath + "html/termsOfService/";

    // 广告服务接口
    public final static String adsScreenUrl = apiBasePath + "ads/screen";

    // 缩略图地址
    public static String thumbnailUrl="http://www.adiumxtras.com/images/thumbs/dango_menu_bar_icon_set_11_19047_6240_thumb.png";

}
