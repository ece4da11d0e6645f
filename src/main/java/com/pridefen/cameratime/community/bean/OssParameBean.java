/*
 * Nine public string fields, kid through fname, filled as a response payload and carried by
 * ReleasePassBean.
 */
package com.pridefen.cameratime.community.bean;

public class OssParameBean {
    public String kid ;
    public String ksecret ;
    public String ktoken ;
    /**
     * expire is held as a string, so any time comparison on it needs parsing first.
     */
    public String expire ;
    public String bname ;
    public String oname ;
    public String epoint ;
    public String callback ;
    public String fname ;

    /**
     * Prints all nine fields in declaration order.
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
