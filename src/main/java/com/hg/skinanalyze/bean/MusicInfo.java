package com.hg.skinanalyze.bean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 歌曲信息（字段与数据库 music 表的列对应），同时按歌曲名排序
 */
public class MusicInfo implements Comparator<MusicInfo> {
    // 文件名
    private String file;
    // 歌曲名
    private String name;
    // 文件路径
    private String path;
    // 所在文件夹
    private String folder;
    // 是否收藏
    private boolean favorite;
    // 时长
    private String time;
    // 文件大小
    private String size;
    // 歌手
    private String artist;
    // 格式
    private String format;
    // 专辑
    private String album;
    // 年代
    private String years;
    // 声道
    private String channels;
    // 风格
    private String genre;
    // 比特率
    private String kbps;
    // 采样率
    private String hz;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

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

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getKbps() {
        return kbps;
    }

    public void setKbps(String kbps) {
        this.kbps = kbps;
    }

    public String getHz() {
        return hz;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    // 按歌曲名排序（中文按拼音）
    @Override
    public int compare(MusicInfo lhs, MusicInfo rhs) {
        return Collator.getInstance(Locale.CHINA).compare(lhs.getName(), rhs.getName());
    }
}
