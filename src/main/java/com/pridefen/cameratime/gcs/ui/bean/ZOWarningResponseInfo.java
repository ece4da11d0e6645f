/*
 * Holds what to show for one alert: its text, background resource and vibrate and low-battery
 * flags; clear() resets every field to null, false or zero.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class ZOWarningResponseInfo {
    public String strWarning;//显示警报文字
    public boolean vibrate;//是否振动
    public int bgRes;//文字背景
   public boolean lowBattary;//电量低
    public boolean isWarning;//是否警报

    public void clear(){
        strWarning=null;
        vibrate=false;
        bgRes=0;
        lowBattary=false;
       isWarning=false;
    }
}
