package com.pridefen.cameratime.common.net;

/**
 * Hands the reply body to onResponse as a String (null for an empty body), after the
 * expired-session check of StatusCallback, so it can be passed to RequestManager.post.
 */
public abstract class ResponseCallback extends StatusCallback {
}
