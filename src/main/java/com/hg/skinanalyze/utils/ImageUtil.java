/*
 * Draws a Drawable onto a new ARGB_8888 bitmap at its intrinsic size.
 */
package com.hg.skinanalyze.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片工具类
 */
public class ImageUtil {

    /** Drawable 转 Bitmap */
    public static Bitmap getBitmap(Context context, Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);// 颜色等没有固有大小的为 -1
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // Because of the clamp, a drawable without an intrinsic size becomes a 1x1 bitmap instead
        // of making createBitmap reject a zero or negative size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
