/*
 * Carries one response with a status string and two separate circle lists, one for joined circles
 * and one for recommended circles. Both lists are stored and returned by reference and start out
 * null. Each list must be checked on its own before use.
 */
package com.hg.skinanalyze.bean;

import java.util.List;

/**
 * 我的圈子和推荐圈子（getCircleAndRecommendCircle.do）返回的数据
 */
public class MyGroupBean {
    // 返回状态，"success" 表示成功
    private String message;
    // 我加入的圈子列表
    private List<GroupEntity> joinCircle;
    // 推荐的圈子列表
    private List<GroupEntity> recommendCircle;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<GroupEntity> getJoinCircle() {
        return joinCircle;
    }

    public void setJoinCircle(List<GroupEntity> joinCircle) {
        this.joinCircle = joinCircle;
    }

    public List<GroupEntity> getRecommendCircle() {
        return recommendCircle;
    }

    public void setRecommendCircle(List<GroupEntity> recommendCircle) {
        this.recommendCircle = recommendCircle;
    }
}
