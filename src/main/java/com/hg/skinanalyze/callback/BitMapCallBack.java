/*
 * Callback for the xUtils bitmap loader that fills the target ImageView with the result. On
 * success it sets the loaded bitmap, and on failure it sets the drawable the loader passes in.
 * Both methods only assign the image; sizing and caching are left to the loader and its config.
 */
package com.hg.skinanalyze.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片加载回调：加载完成显示图片，失败显示失败图（头像 CircleImageView 也用它）
 */
public class BitMapCallBack extends BitmapLoadCallBack<ImageView> {

    public BitMapCallBack() {
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        container.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        container.setImageDrawable(drawable);
    }
}
