/*
 * Launches the system crop activity for an image and asks for a 300x300 square JPEG written to the
 * fixed cropImageUri. It also converts Uris back to Files. On API 24 and above, a file Uri is
 * first swapped for a FileProvider content Uri with read permission granted.
 */
package com.hg.skinanalyze.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 头像裁剪工具类
 */
public class PhotoUtils {

    /** 裁剪请求码 */
    public static final int REQUEST_CODE_CROP = 5003;

    /** 裁剪后图片的保存位置 */
    public static Uri cropImageUri = Uri.fromFile(new File(CacheUtils.getImageCache(), "crop.jpg"));

    /**
     * 调用系统裁剪
     * @param activity 接收裁剪结果的页面
     * @param uri      要裁剪的图片
     */
    public static void cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //7.0及以上需要通过FileProvider获取Uri
        if (Build.VERSION.SDK_INT >= 24 && "file".equals(uri.getScheme())) {
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, "com.hg.skinanalyze.fileprovider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框比例 1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The cropped image is written to EXTRA_OUTPUT instead of being returned as a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result arrives in the activity's onActivityResult under REQUEST_CODE_CROP.
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /** Uri 转 File */
    public static File uri2File(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // For non-file Uris the path comes from the _data query; a null result makes the File
        // constructor throw NullPointerException.
        return new File(GetPathUtil.getDataColumn(context, uri, null, null));
    }
}
