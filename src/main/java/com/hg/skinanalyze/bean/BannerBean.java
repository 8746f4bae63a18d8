/*
 * Pairs a status string with a list of AdList banner entries. The list reference passes through
 * the getter and setter unchanged and is null until set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 首页轮播图（getIndexImage.do）返回的数据
 */
public class BannerBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 轮播图列表
    private List<AdList> imageList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AdList> getImageList() {
        return imageList;
    }

    public void setImageList(List<AdList> imageList) {
        this.imageList = imageList;
    }
}
