/*
 * Parses a byte record of length-prefixed strings into ten public fields on a shared instance.
 * setBaseInfo walks the array once: at the current index it reads a length byte, checks it with
 * fits, decodes that many bytes, then moves past them. Parsing stops at the first field that does
 * not fit.
 */
package com.pridefen.cameratime.bean;

//飞行器基本信息
public class FlightBaseInfoModel {

    public String  HWVersion;
    public String  SWVersion;
    public String  MAC;
    public String  Serialnumber;
    public String  Manufacturer;
    public String  ManufacturerDate;
    public String  ProductName;
    public String  ProductModel;
    public String  ROM;
    public String  RAM;
    /**
     * Created eagerly and not final, so any code that assigns instance changes what getInstance
     * returns.
     */
    public static FlightBaseInfoModel instance = new FlightBaseInfoModel();
    public static FlightBaseInfoModel getInstance(){
        return instance;
    }

    public void setBaseInfo(byte[] data, int index) {
        int  len  ;

        if (!fits(data, index)) return;
        len = data[index];
        // Decoded with the platform default charset; a length of 0 yields an empty string.
        HWVersion = new String(data,index +1,len);
        // Example: data {2,'A','B',1,'C'} from index 0 gives HWVersion "AB" and index 3, then
        // SWVersion "C" and index 5; fits fails at 5, so MAC onward keep their old values.
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        SWVersion = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        MAC = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        Serialnumber = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        Manufacturer = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        ManufacturerDate = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        ProductName = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        ProductModel = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        ROM = new String(data,index +1,len);
        index = index + len +1 ;
        if (!fits(data, index)) return;
        len = data[index];
        RAM = new String(data,index+1,len);

    }

    private static boolean fits(byte[] data, int index) {
        if (data == null || index < 0 || index >= data.length) return false;
        // A length byte of 128 to 255 reads as negative here and is rejected.
        int len = data[index];
        return len >= 0 && len <= data.length - index - 1;
    }
}
