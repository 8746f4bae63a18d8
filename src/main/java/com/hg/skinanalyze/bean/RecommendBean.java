/*
 * Holds the status string and the recommended topics. The list passes through the getter and
 * setter unchanged and is null until assigned.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 首页今日推荐（getRecommendTitle.do）返回的 data
 */
public class RecommendBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 推荐话题列表
    private List<RecommendEntity> pd;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RecommendEntity> getPd() {
        return pd;
    }

    public void setPd(List<RecommendEntity> pd) {
        this.pd = pd;
    }
}
