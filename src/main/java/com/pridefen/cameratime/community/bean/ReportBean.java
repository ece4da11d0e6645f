package com.pridefen.cameratime.community.bean;

/**
 * Reply to a post report (uid, mpai_id): only status and the tips text shown to the user.
 */
public class ReportBean extends BaseHttpBean {

    @Override
    public String toString() {
        return "ReportBean{} " + super.toString();
    }
}
