/* 替代品(stub)：xUtils 2 的 BitmapLoadCallBack；传给 BitmapUtils.display 后由它负责把图片/失败图设置到控件上，主线程回调。 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Lacks xUtils's onPreLoad, onLoadStarted and onLoading callbacks.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
