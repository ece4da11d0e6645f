/*
 * Stand-in for the unserved iFlytek MSC SDK (com.iflytek.cloud): only the members this app calls.
 * (The stand-in recognizer never produces a result.)
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
