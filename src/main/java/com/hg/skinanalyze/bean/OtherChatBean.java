/*
 * Holds the status string and another user's topic list, storing and returning the list reference
 * unchanged. pd is null until set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 他人动态（findOtherUser.do）返回的数据
 */
public class OtherChatBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 他人发布的话题列表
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
