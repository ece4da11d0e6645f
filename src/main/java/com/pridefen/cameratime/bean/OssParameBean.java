/*
 * A plain holder of nine string fields, with a toString that lists every field by name and value
 * in declaration order.
 */
package com.pridefen.cameratime.bean;

public class OssParameBean {
    public String kid;
    public String ksecret;
    public String ktoken;
    public String expire;
    public String bname;
    public String oname;
    public String epoint;
    public String callback;
    public String fname;

    /**
     * Each value is wrapped in single quotes. A null field prints as null inside the quotes, for
     * example kid='null'.
     */
    @Override
    public String toString() {
        return "OssParameBean{" +
                "kid='" + kid + '\'' +
                ", ksecret='" + ksecret + '\'' +
                ", ktoken='" + ktoken + '\'' +
                ", expire='" + expire + '\'' +
                ", bname='" + bname + '\'' +
                ", oname='" + oname + '\'' +
                ", epoint='" + epoint + '\'' +
                ", callback='" + callback + '\'' +
                ", fname='" + fname + '\'' +
                '}';
    }
}
