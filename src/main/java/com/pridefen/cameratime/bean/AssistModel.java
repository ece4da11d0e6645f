/*
 * Holds a result value, an exception, a reason and a code; recycle nulls the references and sets
 * the code to -100, which matches none of the three constants.
 */
package com.pridefen.cameratime.bean;

public class AssistModel<M> {
    public M m;
    public Exception exp;
    public String  reason;
    public int resultCode;

    public static final int RESULT_CODE_SUCCESS = 11;
    public static final int RESULT_CODE_FAIL = 12;
    public static final int RESULT_CODE_CANCEL = 13;

    public void recycle() {
        m = null;
        exp = null;
        reason = null;
        resultCode = -100;
    }
}
