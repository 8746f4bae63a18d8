/*
 * Holds one response made of a status string, a circle record and two separate topic lists, title
 * and pd. Setters keep the references they are given, and getters return those same objects. Any
 * change made to a returned list therefore shows up in the bean, and every field is null until it
 * is set.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 圈子主页（findCircle.do）和我的动态（findTitleByUId.do）返回的数据
 */
public class ArticleBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 圈子下的话题列表
    private List<RecommendEntity> title;
    // 圈子信息
    private GroupEntity circle;
    // 用户发布的话题列表
    private List<RecommendEntity> pd;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RecommendEntity> getTitle() {
        return title;
    }

    public void setTitle(List<RecommendEntity> title) {
        this.title = title;
    }

    public GroupEntity getCircle() {
        return circle;
    }

    public void setCircle(GroupEntity circle) {
        this.circle = circle;
    }

    public List<RecommendEntity> getPd() {
        return pd;
    }

    public void setPd(List<RecommendEntity> pd) {
        this.pd = pd;
    }
}
