package com.hg.skinanalyze.bean;

/**
 * 正在播放的音乐
 */
public class MediaEntity {
    // 歌曲名
    public String title;
    // 时长文字 mm:ss
    public String durationStr;
    // 时长（毫秒）
    public int duration;
    // 文件路径
    public String path;
}
