/*
 * Stores a folder's display name and its path as two separate strings, and nothing checks that
 * they match.
 */
package com.hg.skinanalyze.bean;

/**
 * 音乐所在的文件夹
 */
public class FolderInfo {
    // 文件夹名
    private String name;
    // 文件夹路径
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
