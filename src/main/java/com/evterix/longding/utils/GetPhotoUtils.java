/*
 * Turns a picked media Uri into a file-system path. getPath_above19 handles document Uris from the
 * external-storage and media providers, either by rebuilding the path or by looking up the
 * MediaStore row by id. It handles plain content and file Uris directly. getPath_below19 does only
 * the content lookup. Every route that cannot produce a path returns null, and all MediaStore
 * lookups go through getDataColumn, which reads the DATA column of the first matching row.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选中图片的 Uri 转成文件路径
 */
public class GetPhotoUtils {

    /**
     * 4.4 及以上：文档 Uri 按 DocumentsContract 解析，其它按 content / file 处理
     */
    public static String getPath_above19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // For example, docId "primary:DCIM/a.jpg" becomes the external storage directory
                // plus "/DCIM/a.jpg"; any volume other than primary falls through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // For example, docId "image:42" queries the image table for _id 42. A type other
                // than image, video or audio leaves contentUri null, which getDataColumn turns
                // into null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content Uris that are not documents are queried as they are, with no selection.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 4.4 以下：直接查 MediaStore 的 DATA 列
     */
    public static String getPath_below19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        // Images.Media.DATA is the same "_data" column that the video and audio tables use, so one
        // projection serves all three.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any failure, including a missing DATA column, yields null, and the cursor is closed
            // either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
