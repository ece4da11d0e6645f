/*
 * Stand-in for the unserved ShareSDK WeChat module (cn.sharesdk.wechat.utils): only the members
 * this app calls (the app only tests for this type).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
}
