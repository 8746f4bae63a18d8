/*
 * Song record that is also its own Comparator. Any instance can be passed to a sort to order songs
 * by name using Chinese collation.
 */
package com.hg.skinanalyze.bean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 歌曲信息（歌名、歌手、文件路径），同时按歌曲名排序
 */
public class MusicInfo implements Comparator<MusicInfo> {
    // 歌曲名
    private String name;
    // 文件路径
    private String path;
    // 歌手
    private String artist;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    // 按歌曲名排序（中文按拼音）
    @Override
    public int compare(MusicInfo lhs, MusicInfo rhs) {
        // Only the names are compared, so two songs with the same name compare as 0 whatever their
        // path or artist. A new Collator instance is fetched for each comparison.
        return Collator.getInstance(Locale.CHINA).compare(lhs.getName(), rhs.getName());
    }
}
