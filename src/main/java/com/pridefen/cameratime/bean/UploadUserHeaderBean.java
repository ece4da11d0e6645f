/*
 * A response bean whose data payload is a HeaderParamsBean carrying a url.
 */
package com.pridefen.cameratime.bean;

public class UploadUserHeaderBean extends BaseHttpBean {

    public HeaderParamsBean data;
}
