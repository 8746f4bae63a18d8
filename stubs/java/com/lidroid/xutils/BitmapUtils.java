/* 替代品(stub)：xUtils 2 的 BitmapUtils。先显示加载中图片，后台读取 http(s) 或本地文件(可带 file://)并解码，主线程显示图片/失败图
   (有 BitmapLoadCallBack 时交给它)；只给网络图片做内存缓存，无磁盘缓存(diskCachePath/diskCacheSize 被忽略)。 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private static final int TIMEOUT = 15 * 1000;

    private final Context context;
    private final LruCache<String, Bitmap> memoryCache;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    /** 每个控件最后一次 display 的任务；列表复用控件时，旧任务的结果不再显示（只在主线程访问） */
    private final Map<View, Object> currentTasks = new WeakHashMap<View, Object>();
    private int loadingImage;
    private int loadFailedImage;

    /** 内存缓存默认占最大内存的 1/8 */
    public BitmapUtils(Context context) {
        this(context, null, 0.125F, 0);
    }

    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
        this.context = context;
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        displayConfig.setBitmapConfig(config);
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        Bitmap cached = isHttp(uri) ? memoryCache.get(uri) : null;
        if (TextUtils.isEmpty(uri) || cached != null) {
            currentTasks.remove(container);
            deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        show(container, loadingImage, null);
        final Object task = new Object();
        currentTasks.put(container, task);
        final Handler handler = new Handler(Looper.getMainLooper());
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTasks.get(container) != task) {
                            return;
                        }
                        currentTasks.remove(container);
                        if (bitmap != null && isHttp(uri)) {
                            memoryCache.put(uri, bitmap);
                        }
                        // Only URI or MEMORY_CACHE is ever reported here, while xUtils can also
                        // report DISK_CACHE.
                        deliver(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
                    }
                });
            }
        });
    }

    /** bitmap 为 null 表示加载失败 */
    private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
        if (callBack == null) {
            show(container, loadFailedImage, bitmap);
        } else if (bitmap != null) {
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        } else {
            Drawable failed = loadFailedImage != 0 ? context.getResources().getDrawable(loadFailedImage) : null;
            callBack.onLoadFailed(container, uri, failed);
        }
    }

    /** 有 bitmap 时显示 bitmap，否则显示资源 resId（0 表示清空） */
    private void show(View container, int resId, Bitmap bitmap) {
        if (container instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) container).setImageBitmap(bitmap);
            } else {
                ((ImageView) container).setImageResource(resId);
            }
        } else if (bitmap != null) {
            container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            container.setBackgroundResource(resId);
        }
    }

    private static boolean isHttp(String uri) {
        return uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
    }

    /** 后台线程：读取并解码，超过屏幕尺寸的图片按 2 的倍数缩小；失败返回 null */
    private Bitmap load(String uri) {
        try {
            InputStream in;
            if (isHttp(uri)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            byte[] data = out.toByteArray();
            if (data.length == 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int maxSide = Math.max(1, Math.max(dm.widthPixels, dm.heightPixels));
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = displayConfig.getBitmapConfig();
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            Log.w("BitmapUtils", "load " + uri + " failed: " + e);
            return null;
        }
    }
}
