/*
 * Writes a whole list to one file with Java object serialization. getFile chooses the location:
 * under CacheUtils.getAppPath when external storage is mounted, otherwise the app's internal files
 * directory. GestureReadUtil calls the same getFile, so reader and writer agree on the location.
 */
package com.hg.skinanalyze.utils;

import android.os.Environment;

import com.hg.skinanalyze.config.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 把对象列表（手绘模式）序列化保存到 SD 卡
 */
public class GestureOutUtil<T> {

    /**
     * 写入列表
     * @param fileName 文件名
     * @param list     要保存的列表（元素需实现 Serializable）
     * @return 是否保存成功
     */
    public boolean writeListIntoSDcard(String fileName, List<T> list) {
        // FileOutputStream replaces any existing file, and try-with-resources closes both streams;
        // an element that is not serializable raises an IOException and yields false.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(getFile(fileName)))) {
            oos.writeObject(list);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 保存的文件：有 SD 卡时在应用的 SD 卡目录，否则在应用私有目录 */
    static File getFile(String fileName) {
        // The choice depends on the mount state at call time, so a list saved while storage was
        // mounted is looked for elsewhere if it is later unmounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(CacheUtils.getAppPath(), fileName);
        }
        return new File(App.mContext.getFilesDir(), fileName);
    }
}
