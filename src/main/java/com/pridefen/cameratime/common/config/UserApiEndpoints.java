/*
 * Builds the user, profile and content endpoint addresses from AppConfig2.apiBaseUrl, as
 * ApiEndpoints does, and rebuilds them whenever AppConfig2.applyServerLinks runs.
 */
package com.pridefen.cameratime.common.config;

/**
 * 用户业务接口端点
 */
public class UserApiEndpoints {
    static {
        // Runs before the field declarations, which have no initializers, so the values rebuild
        // sets are kept.
        rebuild();
    }

    /** Recomputes every address from AppConfig2.apiBaseUrl / h5BaseUrl (see AppConfig2.applyServerLinks). */
    static void rebuild() {
        baseUrl = AppConfig2.apiBaseUrl;
        getUserUrl = baseUrl + "/user/getuser";
        homepageUrl = baseUrl + "/usernew/homepage";
        nmpaiHomepageUrl = baseUrl + "/nmpai/homepage";
        mpaiListUrl = baseUrl + "/nmpai/mpaiList";
        favListUrl = baseUrl + "/usernew/favList";
        fansListUrl = baseUrl + "/user/getFansList";
        editUserInfoUrl = baseUrl + "/usernew/editUInfo";
        getUserInfoUrl = baseUrl + "/usernew/getUInfo";
        favoriteUrl = baseUrl + "/mpai/favorite";
        deleteMpaiUrl = baseUrl + "/mpai/del";
        likeUrl = baseUrl + "/mpai/like";
        followUrl = baseUrl + "/usernew/follow";
        nmpaiGetUrl = baseUrl + "/nmpai/getUrl";
        deleteReplyUrl = baseUrl + "/mpai/delReply";
    }

    // 用户服务基础路径
    private static String baseUrl;

    // 获取用户信息接口
    public static String getUserUrl;

    // 获取用户个人主页接口
    public static String homepageUrl;

    // nmpai主页接口
    public static String nmpaiHomepageUrl;

    // 获取图片列表接口
    public static String mpaiListUrl;

    // 获取收藏列表接口
    public static String favListUrl;

    // 获取粉丝列表接口
    public static String fansListUrl;

    // 编辑用户信息接口
    public static String editUserInfoUrl;

    // 获取用户信息接口2
    public static String getUserInfoUrl;

    // 收藏接口
    public static String favoriteUrl;

    // 删除接口
    public static String deleteMpaiUrl;

    // 点赞接口
    public static String likeUrl;

    // 关注用户接口
    public static String followUrl;

    // 获取URL接口
    public static String nmpaiGetUrl;

    // 删除评论接口
    public static String deleteReplyUrl;
}
