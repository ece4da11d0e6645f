/*
 * Stand-in for the unserved ShareSDK WeChat module (cn.sharesdk.wechat.utils): only the members
 * this app calls.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** Marker for the payload kinds a message can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
