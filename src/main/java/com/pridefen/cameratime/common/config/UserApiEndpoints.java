package com.pridefen.cameratime.common.config;

/**
 * 用户业务接口端点
 */
public class UserApiEndpoints {
    // 用户服务基础路径
    private static final String baseUrl = AppConfig2.apiBaseUrl;

    // 获取用户信息接口
    public static final String getUserUrl = baseUrl + "/user/getuser";

    // 获取用户个人主页接口
    public static final String homepageUrl = baseUrl + "/usernew/homepage";

    // nmpai主页接口
    public static final String nmpaiHomepageUrl = baseUrl + "/nmpai/homepage";

    // 获取图片列表接口
    public static final String mpaiListUrl = baseUrl + "/nmpai/mpaiList";

    // 获取收藏列表接口
    public static final String favListUrl = baseUrl + "/usernew/favList";

    // 获取粉丝列表接口
    public static final String fansListUrl = baseUrl + "/user/getFansList";

    // 编辑用户信息接口
    public static final String editUserInfoUrl = baseUrl + "/usernew/editUInfo";

    // 获取用户信息接口2
    public static final String getUserInfoUrl = baseUrl + "/usernew/getUInfo";

    // 收藏接口
    public static final String favoriteUrl = baseUrl + "/mpai/favorite";

    // 删除接口
    public static final String deleteMpaiUrl = baseUrl + "/mpai/del";

    // 点赞接口
    public static final String likeUrl = baseUrl + "/mpai/like";

    // 关注用户接口
    public static final String followUrl = baseUrl + "/usernew/follow";

    // 获取URL接口
    public static final String nmpaiGetUrl = baseUrl + "/nmpai/getUrl";

    // 删除评论接口
    public static final String deleteReplyUrl = baseUrl + "/mpai/delReply";
}
