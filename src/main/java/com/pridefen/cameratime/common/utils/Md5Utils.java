/*
 * Computes MD5 digests of strings and files as hex text and checks a file against an expected
 * digest. The output differs by method: hexMd5 gives 32 upper-case digits, md5OfFile and
 * md5OfString give 32 lower-case digits through toHex, and fileMd5 gives lower-case digits without
 * leading zeros. Failures are logged and returned as null, except in md5OfString, which returns an
 * empty string.
 */
package com.pridefen.cameratime.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * MD5 of the text's bytes as upper-case hex, or null on failure.
     */
    public static final String hexMd5(String text) {
        String digest = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] byteStr = text.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(byteStr);
            byte[] md = mdInst.digest();
            char hexDigits[] = {'0','1','2','3','4','5',
                    '6','7','8','9','A','B','C','D','E','F'};
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, and masking with 0xf keeps
                // only the high nibble; e.g. byte -1 (0xFF) gives index 15 for both digits.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            digest = new String(str);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return digest;
    }

    /**
     * MD5 of the file's content as hex, or null if it is no file or cannot be read.
     */
    public static String fileMd5(File file) {
        // A missing path or a directory gives null without any reading.
        if (file.isFile()) {
            byte buffer[] = new byte[1024];
            int len;
            String code = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, so
                // a digest starting with byte 0x0A yields 31 characters beginning with "a".
                code = new BigInteger(1, digest.digest()).toString(16);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
            return code;
        }
        return null;
    }

    /**
     * Maps each byte to two lower-case hex digits, high nibble first, so n bytes give 2n
     * characters.
     */
    private static String toHex(byte[] buffer) {

        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = new char[buffer.length * 2];
        int k = 0;
        for (int i = 0; i < buffer.length; i++) {
            byte byte0 = buffer[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }


    public static String md5OfFile(File file) {
        FileInputStream localFileInputStream = null;
        String md5 = null;
        try {
            localFileInputStream = new FileInputStream(file);
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            byte[] arrayOfByte = new byte[8192];
            int i;
            while ((i = localFileInputStream.read(arrayOfByte)) > 0)
                localMessageDigest.update(arrayOfByte, 0, i);
            md5 = toHex(localMessageDigest.digest());
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        } finally {
            if (localFileInputStream != null) {
                try {
                    localFileInputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }
        return md5;
    }

    public static String md5OfString(String string) {
        // A null string or missing MD5 support yields the empty string rather than null.
        String checksum = "";
        if (string != null) {
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
                md5.update(string.getBytes());
                checksum = toHex(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return checksum;
    }

    public static boolean verifyFileMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            // An empty expected value is rejected with an exception instead of being reported as a
            // mismatch.
            throw new RuntimeException("md5 cannot be empty");
        }
        String fileMd5 = md5OfFile(file);
        LogUtils.logError("SignUtils", String.format("file's md5=%s, real md5=%s", fileMd5, md5));
        // md5OfFile returns lower-case hex or null, so an upper-case expected value, or a file
        // that could not be read, compares false.
        return md5.equals(fileMd5);
    }

}
