/*
 * Holds small file helpers: a mount check for external storage, a JPEG re-encoder that shrinks
 * large pictures, and a delete that ignores directories and missing paths. compressFile first
 * reads only the image bounds and picks a power-of-two sample size, then decodes and writes the
 * bitmap.
 */
package com.evterix.longding.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * SD 卡状态、图片压缩、删除文件
 */
public class SDCardUtils {

    // 压缩后图片的最大边长
    private static final int MAX_SIDE = 1280;

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把图片缩小（大图）并按 JPEG 压缩后写到 dstPath，返回写好的文件
     */
    public static File compressFile(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Uses integer division. For 4000 x 3000, 4000 > 1280 at 1 and 2000 > 1280 at 2, then 1000
        // x 750 fits at 4, so sampleSize is 4.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        File dst = new File(dstPath);
        // If the source cannot be decoded, the File is returned without anything being written to
        // it.
        if (bitmap == null) {
            return dst;
        }
        try {
            FileOutputStream out = new FileOutputStream(dst);
            // Writes at quality 80 of 100, and the output is JPEG whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the bitmap's pixels whether or not the write succeeded.
            bitmap.recycle();
        }
        return dst;
    }

    public static void delFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
