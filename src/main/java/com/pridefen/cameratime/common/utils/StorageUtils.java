package com.pridefen.cameratime.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储器工具
 */
public class StorageUtils {
    /**
     * 是否存在外部存储器
     */
    public static boolean isExternalStorageMounted() {
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * 获取外部存储器可用空间大小
     */
    public static long getExternalAvailableBytes() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return blockSize * availableBlocks;
        }
        return -1;
    }
}
