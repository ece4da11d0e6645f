/*
 * Stand-in for the unserved iFlytek MSC SDK (com.iflytek.cloud): only the members this app calls.
 */
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means the engine started; anything else is an error code. */
    void onInit(int code);
}
