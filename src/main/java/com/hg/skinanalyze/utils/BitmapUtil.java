/*
 * Draws the current activity window into a bitmap and writes it as a PNG to a fixed file in the
 * image cache directory. The file name never changes, so each capture overwrites the previous one.
 */
package com.hg.skinanalyze.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏工具类
 */
public class BitmapUtil {

    /**
     * 截取当前页面并保存为图片
     * @param activity 当前页面
     * @return 图片路径
     */
    public String GetandSaveCurrentImage(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        String path = CacheUtils.getImageCache() + File.separator + "screenshot.png";
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        // The path is returned even when writing failed, so the file may be missing or left over
        // from an earlier capture.
        return path;
    }
}
