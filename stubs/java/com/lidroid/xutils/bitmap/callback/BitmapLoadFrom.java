/* 替代品(stub)：xUtils 2 的 BitmapLoadFrom，图片的来源。 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
