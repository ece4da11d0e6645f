/*
 * Walks a JSON string whose "gujian" entry holds three sections, lingdu, lianxin and zhongke. It
 * copies each section's version and its "zh-Hans" and "en" records text into fields that the
 * getters read. Call parse before the getters. When parse returns false, fields set before the
 * failing step keep their new values and the rest keep their old ones.
 */
package com.pridefen.cameratime.bean;

import com.pridefen.cameratime.common.utils.LogUtils;

import org.json.JSONObject;

public class GujianParser {
    /**
     * Records fields start as empty strings, so a getter returns "" rather than null for a section
     * without records; the version fields start null.
     */
    private String lingdu_records_CN = "";

    private String lingdu_records_EN = "";

    private String lianxin_records_CN = "";

    private String lianxin_records_EN = "";

    private String lingduVersion; //版本信息

    private String lianxinVersion; //版本信息

    private String zhongke_records_CN = "";

    private String zhongke_records_EN = "";

    private String zhongkeVersion; //版本信息

    public GujianParser() {
        super();
    }

    public String getLianxinRecords_CN() {
        return lianxin_records_CN;
    }

    public String getLianxinRecords_EN() {
        return lianxin_records_EN;
    }

    public String getLianxinVersion() {
        return lianxinVersion;
    }

    public String getLingduRecords_CN() {
        return lingdu_records_CN;
    }

    public String getLingduRecords_EN() {
        return lingdu_records_EN;
    }

    public String getLingduVersion() {
        return lingduVersion;
    }

    public String getZhongkeRecords_CN() {
        return zhongke_records_CN;
    }

    public String getZhongkeRecords_EN() {
        return zhongke_records_EN;
    }

    public String getZhongkeVersion() {
        return zhongkeVersion;
    }

    /**
     * Also returns true when "gujian" is an empty string, in which case nothing is assigned. A
     * missing key or invalid JSON text at any level throws inside the try and gives false.
     */
    public boolean parse(String json) {
        try {
            String gujian_info = null;
            JSONObject json_entry = new JSONObject(json);
            gujian_info = json_entry.getString("gujian");
            if (!"".equals(gujian_info)) {
                // Each level is read as text with getString and then parsed again into a new
                // JSONObject.
                json_entry = new JSONObject(gujian_info);
                gujian_info = json_entry.getString("lingdu");
                json_entry = new JSONObject(gujian_info);
                this.lingduVersion = json_entry.getString("version");
                String records_info = json_entry.getString("records");
                // An empty records string leaves both language fields unchanged.
                if (!"".equals(records_info)) {
                    json_entry = new JSONObject(records_info);
                    this.lingdu_records_CN = json_entry.getString("zh-Hans");
                    this.lingdu_records_EN = json_entry.getString("en");
                }
                // By this point json_entry has been overwritten by the lingdu levels, so the outer
                // text and its gujian entry are parsed again before lianxin is read; the zhongke
                // block repeats this.
                json_entry = new JSONObject(json);
                json_entry = new JSONObject(json_entry.getString("gujian"));
                gujian_info = json_entry.getString("lianxin");
                json_entry = new JSONObject(gujian_info);
                this.lianxinVersion = json_entry.getString("version");
                records_info = json_entry.getString("records");
                if (!"".equals(records_info)) {
                    json_entry = new JSONObject(records_info);
                    this.lianxin_records_CN = json_entry.getString("zh-Hans");
                    this.lianxin_records_EN = json_entry.getString("en");
                }

                json_entry = new JSONObject(json);
                json_entry = new JSONObject(json_entry.getString("gujian"));
                gujian_info = json_entry.getString("zhongke");
                json_entry = new JSONObject(gujian_info);
                this.zhongkeVersion = json_entry.getString("version");
                records_info = json_entry.getString("records");
                if (!"".equals(records_info)) {
                    json_entry = new JSONObject(records_info);
                    this.zhongke_records_CN = json_entry.getString("zh-Hans");
                    this.zhongke_records_EN = json_entry.getString("en");
                }

            }
        } catch (Exception e) {
            LogUtils.logError("GujianParser", e.getMessage());
            return false;
        }
        return true;
    }

}
