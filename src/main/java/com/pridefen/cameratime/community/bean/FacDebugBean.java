/*
 * Decodes a byte frame into three float debug values and one integer debug value.
 */
package com.pridefen.cameratime.community.bean;

import com.pridefen.cameratime.common.utils.ByteUtils;

public class FacDebugBean {

    public float factoryDebugF1 = 0 ;
    public float factoryDebugF2 = 0;
    public float factoryDebugF3 = 0 ;
    public int factoryDebugC4 = 101;

    /**
     * Byte 3 selects the layout, and only 1 is decoded: it reads four-byte floats at offsets 4, 8
     * and 12 and one byte at 16, so the array needs at least 17 bytes. Any other value leaves
     * every field unchanged.
     */
    public void setData(byte[] data){
        switch (data[3]){
            case 1 :
                factoryDebugF1= ByteUtils.bytesToFloat(ByteUtils.subBytes(data , 3+1 ,4));
                factoryDebugF2= ByteUtils.bytesToFloat(ByteUtils.subBytes(data , 3+1+4 ,4));
                factoryDebugF3= ByteUtils.bytesToFloat(ByteUtils.subBytes(data , 3+1+4+4 ,4));
                factoryDebugC4= ByteUtils.byteToInt(data[3+1+4+4+4]);
                break;
        }
    }
}
