/*
 * Carries a search response with a status string and separate circle and topic result lists.
 * Either list can be null on its own when it was never set. Both lists are stored and returned by
 * reference without copying.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 搜索圈子和话题（seekCircle.do）返回的数据
 */
public class SearcGroupBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 搜索到的圈子列表
    private List<GroupEntity> circle;
    // 搜索到的话题列表
    private List<RecommendEntity> title;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupEntity> getCircle() {
        return circle;
    }

    public void setCircle(List<GroupEntity> circle) {
        this.circle = circle;
    }

    public List<RecommendEntity> getTitle() {
        return title;
    }

    public void setTitle(List<RecommendEntity> title) {
        this.title = title;
    }
}
