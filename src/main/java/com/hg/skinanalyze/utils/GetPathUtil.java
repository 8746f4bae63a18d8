/*
 * Turns a Uri into a filesystem path. getPath parses document ids from the external storage,
 * downloads and media providers. Plain content Uris are queried, and file Uris return their own
 * path; anything else gives null. getDataColumn runs the query for the _data column and closes the
 * cursor on every path, including exceptions.
 */
package com.hg.skinanalyze.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 根据 Uri 获取文件的真实路径
 */
public class GetPathUtil {

    /** 4.4 以上，支持 document 类型的 Uri */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {// 外部存储
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    // Example: id "primary:DCIM/a.jpg" becomes the external storage directory plus
                    // "/DCIM/a.jpg"; other volumes fall through to null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {// 下载
                if (docId.startsWith("raw:")) {// 新系统的 id 直接是文件路径
                    // Example: "raw:/storage/x.pdf" yields "/storage/x.pdf" by dropping the
                    // four-character prefix.
                    return docId.substring(4);
                } else if (docId.startsWith("msf:")) {// 或是媒体库里的 id
                    // The part after "msf:" is used as the _id in the external Files table.
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{docId.substring(4)});
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {// 媒体库
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Example: id "image:42" queries the Images table for the row with _id 42.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** 从 ContentProvider 中查询文件路径（_data 列） */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // A null or empty cursor leads to the null return below.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider does not expose the _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
