/*
 * Generic holder for an operation's outcome: a payload, a reason text, an exception and one of
 * three result codes.
 */
package com.pridefen.cameratime.community.bean;

public  class AssistModel<M> {

    /**
     * 取消
     */
    public static final int RESULT_CODE_CANCEL = 13;
    /**
     * 失败
     */
    public static final int RESULT_CODE_FAIL = 12;
    /**
     * 成功
     */
    public static final int RESULT_CODE_SUCCESS = 11;
    public M m;
    public String reason;
    public Exception exp;
    public int resultCode;

    public void recycle() {
        m = null;
        exp = null;
        reason = null;
        // The value -100 matches none of the codes 11 to 13, so a recycled holder carries no
        // result.
        resultCode = -100;
    }
}
