package com.pridefen.cameratime.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * MD5 of the text's bytes as upper-case hex, or null on failure.
     */
    public static final String hexMd5(String text) {
        String digest = null;
        try {
            // Uses the platform default charset, so the same text can hash differently on devices
            // with different defaults.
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
                // Upper nibble first, then lower; 16 digest bytes give 32 hex characters.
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
                // BigInteger drops leading zeros and uses lower case, so this result can be
                // shorter than 32 characters, unlike hexMd5.
                code = new BigInteger(1, digest.digest()).toString(16);
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }
            return code;
        }
        return null;
    }

}
