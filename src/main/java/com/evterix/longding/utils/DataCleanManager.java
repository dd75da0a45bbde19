/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. Both public methods walk the directory trees recursively.
 * getFolderSize sums file lengths, and getFormatSize turns the total into a one-decimal string.
 * deleteContents removes files and then the emptied subdirectories, but leaves the cache
 * directories themselves in place.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算和清理（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "12.0KB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Example: 8192 bytes internal plus 4096 bytes external gives 12288, formatted as
        // "12.0KB".
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清空缓存目录里的内容
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // The null check covers getExternalCacheDir returning null when external storage is
        // unavailable.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first because File.delete fails on a non-empty directory;
                // a failed delete is ignored and the loop carries on.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such a root
        // counts as 0.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 字节数转成可读的大小：Byte、KB、MB、GB、TB
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value reaches 1. For
        // example, 1536 bytes gives kiloByte 1.5 and "1.5KB". 500 bytes stays below 1 KB and
        // returns "500.0Byte", because size is a double.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to one decimal: 1280 bytes is 1.25 KB and becomes "1.3KB".
            return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Any size of 1024 TB or more is still shown in TB.
        return new BigDecimal(teraBytes).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
