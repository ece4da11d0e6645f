/*
 * Response bean whose payload is a HeaderParamsBean carrying one url.
 */
package com.pridefen.cameratime.community.bean;

public class UploadUserHeaderBean extends BaseHttpBean {

    public HeaderParamsBean data;
}
