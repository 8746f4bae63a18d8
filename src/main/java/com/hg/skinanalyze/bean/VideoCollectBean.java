/*
 * Holds the status string and the collected videos in viList. VideoBean holds the same element
 * type but names its list pd.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 我收藏的视频（getCollectionVideo.do）返回的数据
 */
public class VideoCollectBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 收藏的视频列表
    private List<VideoEntity> viList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<VideoEntity> getViList() {
        return viList;
    }

    public void setViList(List<VideoEntity> viList) {
        this.viList = viList;
    }
}
