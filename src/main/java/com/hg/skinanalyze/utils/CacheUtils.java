/*
 * Builds and creates the app's storage folders, skinanalyze on mounted external storage or
 * com.hg.skinanalyze under the data directory otherwise, with an image subfolder for cached
 * pictures. It also offers helpers to empty a folder and to test whether a path exists.
 */
package com.hg.skinanalyze.utils;

import android.os.Environment;

import java.io.File;

public class CacheUtils {

    /**
     * 获取在SD卡上面的应用程序路径
     * @return 返回路径字符串
     */
    public static String getAppPath() {
        String sdPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdPath = (Environment.getExternalStorageDirectory() + File.separator + "skinanalyze");
        } else {
            sdPath = (Environment.getDataDirectory() + File.separator + "com.hg.skinanalyze");
        }
        File file = new File(sdPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return sdPath;
    }

    /**
     * 图片的缓存
     * @return 返回string
     */
    public static String getImageCache() {
        String path = (getAppPath() + File.separator + "image");
        File imagePath = new File(path);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return path;
    }

    /**
     * 清空目录下的文件
     * @param cacheDir 清空file对象
     */
    public static void clearFile(File cacheDir) {
        // Deletes only direct children; listFiles returns null when cacheDir is not a readable
        // directory, and a non-empty subfolder stays because File.delete fails on it.
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 判断文件是否存在
     * @param filePath 文件路径
     * @return true or false
     */
    public static boolean fileIsExists(String filePath) {
        boolean flag = false;
        try {
            File f = new File(filePath);
            if (f.exists()) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
