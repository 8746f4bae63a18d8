/*
 * Reads back a list written by GestureOutUtil from the same file location.
 */
package com.hg.skinanalyze.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * 从 SD 卡读取 GestureOutUtil 保存的对象列表（手绘模式）
 */
public class GestureReadUtil<T> {

    /**
     * 读取列表
     * @param fileName 文件名
     * @return 保存的列表，文件不存在或读取失败时为 null
     */
    @SuppressWarnings("unchecked")
    public List<T> readListFromSdCard(String fileName) {
        File file = GestureOutUtil.getFile(fileName);
        if (!file.exists()) {
            // A missing file and a failed read both return null, so callers cannot tell them
            // apart.
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked; element types are only verified when the caller uses them.
            return (List<T>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
