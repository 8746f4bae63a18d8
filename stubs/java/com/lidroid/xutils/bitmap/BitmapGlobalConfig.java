/* 替代品(stub)：xUtils 2 的 BitmapGlobalConfig，每个磁盘缓存路径一个实例；本替代品没有磁盘缓存，
   所以这里只保存文件命名策略，并不使用。 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

import com.lidroid.xutils.cache.FileNameGenerator;

import java.util.HashMap;
import java.util.Map;

public class BitmapGlobalConfig {

    private static final Map<String, BitmapGlobalConfig> CONFIGS = new HashMap<String, BitmapGlobalConfig>();

    private FileNameGenerator fileNameGenerator;

    private BitmapGlobalConfig() {
    }

    public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
        BitmapGlobalConfig config = CONFIGS.get(diskCachePath);
        if (config == null) {
            config = new BitmapGlobalConfig();
            CONFIGS.put(diskCachePath, config);
        }
        return config;
    }

    public void setFileNameGenerator(FileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }
}
