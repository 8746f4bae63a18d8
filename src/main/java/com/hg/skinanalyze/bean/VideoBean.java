/*
 * Holds the status string and a list of videos in pd, stored and returned by reference. The list
 * is null until set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 视频列表（getVideo.do 的 data、seekCircle.do 搜索视频）返回的数据
 */
public class VideoBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 视频列表
    private List<VideoEntity> pd;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<VideoEntity> getPd() {
        return pd;
    }

    public void setPd(List<VideoEntity> pd) {
        this.pd = pd;
    }
}
