/*
 * Parses ten device description strings from a byte buffer into one shared instance. Each field's
 * offset depends on the field before it, so the fields must be read in this fixed order.
 * fieldLength bounds every read: an offset past the end yields an empty string. nextField then
 * returns buffer.length, so every later field is empty too.
 */
package com.pridefen.cameratime.gcs.ui.bean;

public class FlightBaseInfoModel {

    public String HWVersion;
    public String SWVersion;
    public String MAC;
    public String Serialnumber;
    public String Manufacturer;
    public String ManufacturerDate;
    public String ProductName;
    public String ProductModel;
    public String ROM;
    public String RAM;

    public static FlightBaseInfoModel getInstance() {
        return instance;
    }

    /**
     * Created when the class loads, so getInstance never returns null. All callers share and
     * overwrite the same fields.
     */
    private static FlightBaseInfoModel instance = new FlightBaseInfoModel();

    // Each field is a string prefixed by a one-byte length
    public void setBaseInfo(byte[] buffer, int index) {
        // len holds the offset of the current field's length byte, not a length. Example: bytes
        // 3,'1','.','0',2,'v','2' at index give HWVersion "1.0" and move len to index+4, where
        // SWVersion "v2" is read.
        int len = index;
        HWVersion = readField(buffer, len);
        len = nextField(buffer, len);
        SWVersion = readField(buffer, len);
        len = nextField(buffer, len);
        MAC = readField(buffer, len);
        len = nextField(buffer, len);
        Serialnumber = readField(buffer, len);
        len = nextField(buffer, len);
        Manufacturer = readField(buffer, len);
        len = nextField(buffer, len);
        ManufacturerDate = readField(buffer, len);
        len = nextField(buffer, len);
        ProductName = readField(buffer, len);
        len = nextField(buffer, len);
        ProductModel = readField(buffer, len);
        len = nextField(buffer, len);
        ROM = readField(buffer, len);
        len = nextField(buffer, len);
        RAM = readField(buffer, len);
    }

    /**
     * The length byte is read unsigned, from 0 to 255, and clamped to the bytes that remain. In a
     * 10-byte buffer at offset 7, a length byte of 200 gives min(200, 2) = 2.
     */
    private static int fieldLength(byte[] buffer, int offset) {
        if (offset < 0 || offset >= buffer.length) {
            return -1;
        }
        return Math.min(buffer[offset] & 0xFF, buffer.length - offset - 1);
    }

    private static String readField(byte[] buffer, int offset) {
        int length = fieldLength(buffer, offset);
        // Decodes with the platform default charset. A zero length gives an empty string.
        return length < 0 ? "" : new String(buffer, offset + 1, length);
    }

    private static int nextField(byte[] buffer, int offset) {
        int length = fieldLength(buffer, offset);
        // Jumping to buffer.length puts the next offset out of range, so each remaining read
        // returns an empty string.
        return length < 0 ? buffer.length : offset + length + 1;
    }
}
